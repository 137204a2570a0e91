/*
 * Shows the group's contacts from GroupContactTable in a searchable list with an alphabetical side
 * index, and handles adding contacts (friend picker, local contacts, account entry) and removing
 * one through a long-press menu. Network callbacks, observers and worker threads post message
 * codes to the weak-referenced UIHandler instead of changing views, and UIHandler applies each
 * change on the main thread. Adding through the friend picker runs in stages: onActivityResult
 * requests each selected id, each result is counted by countFetchedFriend, and when the count
 * reaches contactsItemSize, message 0 starts msgCheck, which filters and uploads the buffered
 * items while requestHandler reports the outcome. Deleting uploads one item with operation 2, and
 * DelMemberHandler's success message removes that item from the adapter. Full reloads all go
 * through HANDLE_READ_CONTACT, which a system status, an onResume size mismatch, a finished add or
 * an emptied list can trigger.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserData;
import com.huawei.hms.support.api.sns.UserDataResult;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.SnsHelper;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.system.SystemStatusObserver;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.SideBarView;
import com.huawei.remoteassistant.view.control.CustomDialog;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import unnamed.StatusInfo;
import unnamed.BaseMessage;
import unnamed.ContractResponse;
import unnamed.GroupContactTable;
import unnamed.ScreenUtils;
import unnamed.NetworkUtils;
import unnamed.SystemUtils;
import unnamed.UserInfoStore;
import unnamed.ClickGuard;
import unnamed.PinyinUtils;
import unnamed.SnsUserDataRequest;
import unnamed.PreferenceStore2;
import unnamed.ContactListAdapter;
import unnamed.ResourceStrings;
import unnamed.ContactUtils;
import unnamed.ContactItem;
import unnamed.RequestCallback;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.TextCodec;

/**
 * The View.OnClickListener implemented here serves only the add_group_contact text view, which
 * initViews wires up on UI version "23"; the toolbar button uses OnToolbarItemClickListener
 * instead.
 */
public class GroupContactsActivity extends EmuiThemeActivity implements View.OnClickListener {
    /**
     * The public message codes can be sent by any code holding this activity's handler, which is
     * passed to indexBar and to contactListAdapter; UIHandler dispatches on them.
     */
    public static final int UPDATE_VIEW_TIPS = 11;

    public static final int HIDDEN_VIEW_TIPS = 12;

    private static final String TAG = "GroupContactsActivity";

    private static final int HANDLE_ADD_FAIL = 110;

    private static final int HANDLE_DEL_FAIL = 113;

    private static final int HANDLE_DEL_SUCCESS = 112;

    private static final int HANDLE_ADD_GROUP_FINISH = 111;

    /**
     * On receipt, the add-failure toast appears only if bgetHmsSuccess is still false at that
     * moment.
     */
    private static final int HANDLE_READ_HMS_TIMOUT = 7;

    public static final int HANDLE_CONTACT_CHANGE = 3;

    public static final int HANDLE_SEARCH_EMPTY = 4;

    public static final int HANDLE_SEARCH_RESULT = 5;

    public static final int HANDLE_DELSEARCH_RESULT = 6;

    /**
     * Each receipt clears the adapter and rebuilds the whole list from GroupContactTable through
     * notifyListViewdatachanges.
     */
    public static final int HANDLE_READ_CONTACT = 2;

    /**
     * Static, so one value is shared by every instance of this activity; the timeout message reads
     * it.
     */
    private static boolean bgetHmsSuccess = false;

    private ListView listView;

    private HwSearchView searchEditText;

    /**
     * Position of the last long-pressed row, read later when the popup's delete entry is tapped.
     */
    private int listIndex;

    private SideBarView indexBar;

    /**
     * Its measured height becomes the index bar's item height through height_ret.
     */
    TextView sidebarView;

    /**
     * Floating label that shows the current index letter while the side bar is touched.
     */
    private Button scrollTipView;

    private TextView allGroupTip;

    private LinearLayout allGroupLayout;

    private LinearLayout blankLayout;

    private ImageView blankImageView;

    private TextView blankTextView;

    private TextView addGroupTextView;

    private PopupWindow mPopupWindow;

    /**
     * Delete confirmation dialog; dismissAlertDialog closes it and sets the field back to null.
     */
    private CustomDialog mAdActivateDialog;

    /**
     * Kept as a field so the item listener inside the dialog it belongs to can dismiss it.
     */
    private CustomDialog chooseAddGroupDialog;

    private ContactListAdapter contactListAdapter;

    private InputMethodManager manager;

    /**
     * The value 100 holds only until initSideBar replaces it with the index bar's layout width;
     * the tip handlers set the bar's width back to this value.
     */
    private int sideBarWidth = 100;

    /**
     * Lock that keeps indexbarVisiFlag and the bar's real visibility updated together.
     */
    private final Object indexBarobject = new Object();

    /**
     * Remembered index bar visibility. It lets setIndexBarVisiblity record a state before indexBar
     * exists, so initSideBar applies it later, and lets portrait mode restore the state after
     * landscape hid the bar.
     */
    private int indexbarVisiFlag = View.INVISIBLE;

    /**
     * In-memory buffer of friends fetched through the picker. addFriendToDb fills it, and msgCheck
     * empties it after filtering.
     */
    private List<ContactItem> getHwAccountItems = new ArrayList<>();

    /**
     * Number of results expected from the last SnsUserDataRequest; countFetchedFriend compares its
     * running count with it.
     */
    private int contactsItemSize = 0;

    /**
     * Results received so far for the current picker batch, set back to 0 once the batch is
     * complete.
     */
    private int count = 0;

    private int hmstryTimes = 0;

    /**
     * Last measured height of sidebarView; a change in it rebuilds the side bar.
     */
    int height_ret = 0;

    /**
     * When status 1005 arrives and ContactUtils reports a size above zero, schedules a reload 100
     * ms later. Removing any pending reload first merges a burst of status events into one
     * refresh.
     */
    private SystemStatusObserver systemObserver = new SystemStatusObserver() {
        @Override
        public void onSystemStatusChanged(int status) {
            Logger2.info(TAG, "GroupContactsActivityonSystemStatusChanged");
            if ((status == 1005) && (ContactUtils.getmGetSize() > 0)) {
                Logger2.info(TAG, "ContactUtils.getmGetSize() = " + ContactUtils.getmGetSize() + "GroupContactsActivityonSystemStatusChanged");
                handler.removeMessages(HANDLE_READ_CONTACT);
                handler.sendEmptyMessageDelayed(HANDLE_READ_CONTACT, 100);
            }
        }

        @Override
        public boolean onSystemStatusChangedforlogout(int status) {
            return false;
        }
    };

    /**
     * Created at field initialisation, so the handler already exists when onCreate passes it to
     * the adapter, the side bar and the callbacks.
     */
    private Handler handler = new UIHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity in memory; each message is dropped once the activity has been collected.
     */
    private static class UIHandler extends Handler {
        private WeakReference<GroupContactsActivity> reference;

        private UIHandler(GroupContactsActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupContactsActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_VIEW_TIPS:
                    // Restores the side bar width, then shows msg.obj as the tip text, so the
                    // sender must supply a non-null object. clearAnimation stops any hide
                    // animation still running, so the label appears at once.
                    if (activity.scrollTipView != null && activity.indexBar != null) {
                        ViewGroup.LayoutParams dLayoutParams = activity.indexBar.getLayoutParams();
                        dLayoutParams.width = activity.sideBarWidth;
                        activity.indexBar.setLayoutParams(dLayoutParams);
                        String tips = msg.obj.toString();
                        activity.scrollTipView.setText(tips);
                        activity.scrollTipView.clearAnimation();
                        activity.scrollTipView.setVisibility(View.VISIBLE);
                    }
                    break;

                case HIDDEN_VIEW_TIPS:
                    if (activity.scrollTipView != null && activity.indexBar != null) {
                        // Starts the fade-out animation and then sets the label to GONE; the width
                        // is reset just as it is when the tip is shown.
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.hiden_animation);
                        activity.scrollTipView.startAnimation(animation);
                        activity.scrollTipView.setVisibility(View.GONE);
                        ViewGroup.LayoutParams hLayoutParams = activity.indexBar.getLayoutParams();
                        hLayoutParams.width = activity.sideBarWidth;
                        activity.indexBar.setLayoutParams(hLayoutParams);
                    }
                    break;

                case HANDLE_READ_HMS_TIMOUT:
                    if (!bgetHmsSuccess) {
                        activity.Show_AddhwAccount_fail_Toast();
                    }
                    break;
                case HANDLE_READ_CONTACT:
                    Logger2.debug(TAG, "updateUIHandler");
                    activity.notifyListViewdatachanges();
                    break;

                case HANDLE_DEL_SUCCESS:
                    // Only a ContactItem payload is passed on; any other payload is ignored.
                    Object objSucess = msg.obj;
                    if (objSucess instanceof ContactItem) {
                        activity.handleDelSuccess((ContactItem) objSucess);
                    }
                    break;
                default:
                    // Codes not matched here fall through to a second switch, so each handler
                    // method stays smaller.
                    handleOtherMessage(activity, msg);
                    break;
            }
        }

        private void handleOtherMessage(GroupContactsActivity activity, Message msg) {
            switch (msg.what) {
                case HANDLE_CONTACT_CHANGE:
                    // A contact change is turned into a plain reload, so every refresh path ends
                    // in notifyListViewdatachanges.
                    sendEmptyMessage(HANDLE_READ_CONTACT);
                    break;

                case HANDLE_SEARCH_EMPTY:
                    Logger2.debug(TAG, "HANDLE_SEARCH_EMPTY");
                    handleSearchEmpty(activity);
                    break;

                case HANDLE_SEARCH_RESULT:
                    Logger2.debug(TAG, "HANDLE_SEARCH_EMPTY");
                    // The filter found matches: hides the blank placeholder, brings back the index
                    // bar and refreshes the count in the header.
                    activity.blankLayout.setVisibility(View.INVISIBLE);
                    activity.setIndexBarVisiblity(View.VISIBLE);
                    activity.updateGroupSize();
                    break;

                case HANDLE_ADD_FAIL:
                    // Concatenation with an empty string turns the payload into display text; the
                    // upload dialog is closed so the user is not left waiting.
                    ToastUtils.show(msg.obj + "");
                    activity.dismissUploadHwAccountDialog();
                    break;

                case HANDLE_ADD_GROUP_FINISH:
                    // Closes the upload dialog and then reloads in two hops, from CONTACT_CHANGE
                    // to READ_CONTACT.
                    activity.dismissUploadHwAccountDialog();
                    sendEmptyMessage(HANDLE_CONTACT_CHANGE);
                    break;

                case HANDLE_DEL_FAIL:
                    Logger2.log(TAG, "Toast msg:" + msg.obj);
                    ToastUtils.show(msg.obj + "");
                    break;

                case HANDLE_DELSEARCH_RESULT:
                    Logger2.debug(TAG, "HANDLE_DELSEARCH_RESULT");
                    // Sent when a delete empties the list while a query is active, so the
                    // no-results placeholder replaces the list.
                    activity.blankLayout.setVisibility(View.VISIBLE);
                    activity.setIndexBarVisiblity(View.INVISIBLE);
                    activity.blankTextView.setText(activity.getString(R.string.no_results_found));
                    activity.blankImageView.setImageResource(R.drawable.contacts_none_search_mirror_icon);
                    break;

                // all selected friends were fetched, upload them
                case 0:
                    // Posted by countFetchedFriend 100 ms after the last picker result has been
                    // counted.
                    msgCheck();
                    break;
                default:
                    break;
            }
        }

        /**
         * With an empty query and an empty adapter, the header and the search box are hidden too,
         * since there is nothing to search. The placeholder text depends only on the query: an
         * empty query shows the empty-group text, and a query such as "ab" shows the no-results
         * text and icon.
         */
        private void handleSearchEmpty(GroupContactsActivity activity) {
            if (activity.searchEditText.getQuery().toString().isEmpty() &&
                    activity.contactListAdapter.getCount() == 0) {
                activity.allGroupLayout.setVisibility(View.INVISIBLE);
                activity.searchEditText.setVisibility(View.INVISIBLE);
            }
            activity.blankLayout.setVisibility(View.VISIBLE);
            activity.setIndexBarVisiblity(View.INVISIBLE);
            if (activity.searchEditText.getQuery().toString().isEmpty()) {
                activity.blankTextView.setText(activity.getString(R.string.cont_hms_group_empty));
                activity.blankImageView.setImageResource(R.drawable.contacts_none_icon_mirror_icon);
            } else {
                activity.blankTextView.setText(activity.getString(R.string.no_results_found));
                activity.blankImageView.setImageResource(R.drawable.contacts_none_search_mirror_icon);
            }
        }

        /**
         * Works on a new thread. Filters the buffered friends through
         * GroupContactTable.filterNewContacts and clears the buffer, so the next picker batch
         * starts empty. It then uploads the remaining items with operation 1 and requestHandler,
         * or, if none remain, posts an add failure with the rejection message.
         */
        private void msgCheck() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GroupContactsActivity activity = reference.get();
                    if (activity == null) {
                        return;
                    }
                    List<ContactItem> allcontactsItems = GroupContactTable.filterNewContacts(activity.getHwAccountItems);
                    activity.getHwAccountItems.clear();
                    if (allcontactsItems.size() != 0) {
                        ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
                        contactMatchInterface.uploadContact(activity, 1, UserInfoStore.getInstance(), allcontactsItems, activity.requestHandler);
                    } else {
                        Message.obtain(activity.handler, HANDLE_ADD_FAIL,
                                activity.getString(R.string.add_failed_hw_account_reject_you)).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Callback for a single-contact delete upload. It carries the deleted item, so on success the
     * handler removes exactly that item from the adapter.
     */
    private static class DelMemberHandler implements RequestCallback {

        private WeakReference<GroupContactsActivity> reference;

        private ContactItem delContactsItem;

        private DelMemberHandler(GroupContactsActivity activity, ContactItem item) {
            reference = new WeakReference<>(activity);
            delContactsItem = item;
        }

        @Override
        public void onError(StatusInfo status) {
            GroupContactsActivity activity = reference.get();
            if (activity == null) {
                Logger2.log(TAG, "del contact activity destroy");
                return;
            }
            Message.obtain(activity.handler, HANDLE_DEL_FAIL,
                    activity.getString(R.string.removing_hwaccount_failed)).sendToTarget();
            // A null status is reported with code -1, so the analytics event always has a numeric
            // error code.
            reportDelHwFriend(activity, status == null ? -1 : status.getCode(), "del contact fail");
            Logger2.log(TAG, "del contact del(onError)");
        }

        @Override
        public void onFinish(Bundle resultWrapper) {
            GroupContactsActivity activity = reference.get();
            if (activity == null) {
                Logger2.log(TAG, "del contact activity destroy");
                return;
            }
            // The Bundle entry under "CMSRelation_NAME" is the server response; a non-null
            // response with result code 0 is the only case treated as success.
            BaseMessage contractResponse = (ContractResponse) resultWrapper.get("CMSRelation_NAME");
            if (contractResponse != null && contractResponse.getResultCode() == 0) {
                Message.obtain(activity.handler, HANDLE_DEL_SUCCESS, delContactsItem).sendToTarget();
                reportDelHwFriend(activity, contractResponse.getResultCode(), "del contact success");
                Logger2.log(TAG, "del contact success");
            } else {
                Message.obtain(activity.handler, HANDLE_DEL_FAIL,
                        activity.getString(R.string.removing_hwaccount_failed)).sendToTarget();
                reportDelHwFriend(activity, contractResponse == null ? -1 : contractResponse.getResultCode(),
                        "del contact fail");
                Logger2.log(TAG, "del contact del(onFinish) result is null:" + (contractResponse == null));
            }
        }

        /**
         * Sends a del_contact_result event with error_code and, when msg is non-null, error_msg,
         * keeping insertion order through LinkedHashMap.
         */
        private void reportDelHwFriend(Context context, int errCode, String msg) {
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("error_code", errCode + "");
            if (msg != null) {
                eventMap.put("error_msg", msg);
            }
            HiAnalyticsManager.onEvent(context, "del_contact_result", eventMap);
        }
    }

    /**
     * Click listener for the toolbar add button; it opens the same chooser as the
     * add_group_contact text view.
     */
    private static class OnToolbarItemClickListener implements View.OnClickListener {
        private GroupContactsActivity activity;

        private OnToolbarItemClickListener(GroupContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.toolbar_add_group_contact) {
                activity.showChooseAddGroup();
            }
        }
    }

    /**
     * Callback for add uploads started by msgCheck. The failure text shown to the user is label 0
     * from ResourceStrings, with the status code appended when present, for example label plus
     * "(500)" for code 500.
     */
    private RequestCallback requestHandler = new RequestCallback() {
        @Override
        public void onError(StatusInfo status) {
            String showMsg = ResourceStrings.getLabel(0, getApplicationContext());
            String code = "";
            String msg = "";
            if (status != null) {
                code = status.getCode() + "";
                msg = status.getMessage() + "";
                showMsg = showMsg + "(" + code + ")";
            }

            Message.obtain(handler, HANDLE_ADD_FAIL, showMsg).sendToTarget();
            // The analytics message always has the form "errCode:<code>;msg:<message>", with empty
            // fields when the status is null.
            reportHwFriend(false, String.format(Locale.getDefault(), "errCode:%1$s;msg:%2$s", code, msg));
        }

        @Override
        public void onFinish(Bundle result) {
            // A null response or a non-zero result code is a failure; the label gains the code in
            // parentheses only when a response exists.
            ContractResponse contractResponse = (ContractResponse) result.get("CMSRelation_NAME");
            if (contractResponse == null || contractResponse.getResultCode() != 0) {
                String code = "";
                String label = ResourceStrings.getLabel(0, getApplicationContext());
                if (contractResponse != null) {
                    code = contractResponse.getResultCode() + "";
                    label = label + "(" + code + ")";
                }
                addFail(String.format(Locale.getDefault(), "errCode:%1$s;msg:%2$s", code,
                        ResourceStrings.getLabel(0, getApplicationContext())), label);
            } else {
                // At least one pending contract counts as a successful add: the preference flag is
                // set, the finish message reloads the list and success is reported. The response's
                // other lists are then examined by addFail(response).
                int size = contractResponse.getPendingContracts().size();
                if (size > 0) {
                    PreferenceStore2.getInstance().setFlag();
                    handler.sendEmptyMessage(HANDLE_ADD_GROUP_FINISH);
                    reportHwFriend(true, "success");
                }
                addFail(contractResponse);
            }
        }

        // Chooses one failure message by priority: both active and rejected contracts, then
        // rejected only, then active only, then no pending contract at all. For example, 1 active
        // and 0 rejected shows the exceed-max-contacts text. If there is at least one pending
        // contract and no active or rejected ones, no branch matches and nothing is reported.
        private void addFail(ContractResponse response) {
            if (response != null) {
                boolean findactive = response.getActiveContracts().size() > 0;
                boolean findRejectedContract = response.getRejectedContracts().size() > 0;
                boolean pendingContract = response.getPendingContracts().size() == 0;
                if (findactive & findRejectedContract) {
                    String showMsg = getString(R.string.add_failed_exceed_max_contacts_reached_and_hwaccount_reject_you);
                    addFail(showMsg, showMsg);
                } else if (findRejectedContract) {
                    String showMsg = getString(R.string.add_failed_hw_account_reject_you);
                    addFail(showMsg, showMsg);
                } else if (findactive) {
                    String showMsg = getString(R.string.add_failed_exceed_max_contacts_reached);
                    addFail(showMsg, showMsg);
                } else if (pendingContract) {
                    // This branch passes null as the display text, so the user sees the
                    // add_failed_unknown resource, while the literal text goes only to analytics.
                    String showMsg = "Failed to add Huawei ID (unknown)";
                    addFail(showMsg, null);
                }
            }
        }

        // msg goes only to analytics and showMsg is what the user sees; a null showMsg falls back
        // to the add_failed_unknown string.
        private void addFail(String msg, String showMsg) {
            if (showMsg == null) {
                showMsg = getString(R.string.add_failed_unknown);
            }
            reportHwFriend(false, msg);
            Message.obtain(handler, HANDLE_ADD_FAIL, showMsg).sendToTarget();
        }

        // Sends an add_contact_result event with add_contact_type fixed at "3", add_contact_status
        // "0" on success or "-1" on failure, and error_msg when given.
        private void reportHwFriend(boolean result, String msg) {
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("add_contact_type", "3");
            if (msg != null) {
                eventMap.put("error_msg", msg);
            }
            eventMap.put("add_contact_status", result ? "0" : "-1");
            HiAnalyticsManager.onEvent(GroupContactsActivity.this, "add_contact_result", eventMap);
        }
    };

    private void handleSearchEditOnQuery() {
        // Filters on every text change. Returning false on submit leaves the enter key to
        // SearchView's default handling.
        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                startSearch(newText);
                return true;
            }
        });
    }

    /**
     * On UI version "23" only, locks the screen to portrait and wires the add_group_contact text
     * view to this activity's onClick. The search box's inner text view is found by its uikit id,
     * so its text and hint can be set to white.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            addGroupTextView = (TextView) findViewById(R.id.add_group_contact);
            addGroupTextView.setOnClickListener(this);
        }
        listView = (ListView) findViewById(R.id.contact_list);
        // Touching the list hides the soft keyboard; returning false lets the list go on scrolling
        // and handling clicks as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        blankLayout = (LinearLayout) findViewById(R.id.cont_bottom_row);
        blankTextView = (TextView) findViewById(R.id.blankTxt);
        blankImageView = (ImageView) findViewById(R.id.blank_icon);
        allGroupLayout = (LinearLayout) findViewById(R.id.all_group);
        allGroupTip = (TextView) findViewById(R.id.all_group_tip);
        searchEditText = findViewById(R.id.search_contact);
        TextView textView = (TextView) searchEditText.findViewById(com.huawei.uikit.hwspinner.R.id.search_src_text);
        searchEditText.findViewById(com.huawei.uikit.hwspinner.R.id.search_close_btn)
                .setContentDescription(getString(R.string.ok));
        textView.setHintTextColor(getColor(R.color.white));
        textView.setTextColor(getColor(R.color.white));
        sidebarView = (TextView) findViewById(R.id.sidebar_text);
    }

    /**
     * Removes the deleted item and refreshes the list. If that leaves the adapter empty, an empty
     * query schedules a full reload after 100 ms, which then shows the empty-group state, while an
     * active query shows the no-results state. The header count is updated in every case.
     */
    private void handleDelSuccess(ContactItem delContact) {
        ToastUtils.show(getString(R.string.removing_hwaccount_success));
        contactListAdapter.removeContact(delContact);
        contactListAdapter.notifyDataSetChanged();
        if (contactListAdapter.getCount() == 0) {
            if (searchEditText.getQuery().toString().isEmpty()) {
                Logger2.info(TAG, "searchEditText.getQuery().toString() empty");
                handler.sendEmptyMessageDelayed(HANDLE_READ_CONTACT, 100);
            } else {
                handler.sendEmptyMessage(HANDLE_DELSEARCH_RESULT);
            }
        }
        listView.requestFocus();
        updateGroupSize();
    }

    /**
     * The pre-draw listener runs before each frame but rebuilds the side bar only when the label's
     * measured height changes, for example from 0 on the first frame to its laid-out height.
     * Returning true lets drawing go ahead. Until that first rebuild indexBar is null, which is
     * why other methods check it.
     */
    private void initSideBarViewHeight() {
        Logger2.info(TAG, "initSideBarViewHeight");
        ViewTreeObserver vto = sidebarView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (height_ret != sidebarView.getMeasuredHeight()) {
                    height_ret = sidebarView.getMeasuredHeight();
                    Logger2.info(TAG, "height_ret = " + height_ret);
                    initSideBar();
                }
                return true;
            }
        });
    }

    /**
     * Must run after listView is set up, since the bar is bound to it. It first applies the
     * remembered visibility, then takes the bar's layout width as sideBarWidth and gives the bar
     * the handler for its tip messages and the measured item height.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSideBar() {
        indexBar = (SideBarView) findViewById(R.id.sidebar);
        setIndexBarVisiblity(this.indexbarVisiFlag);

        sideBarWidth = indexBar.getLayoutParams().width;
        scrollTipView = (Button) findViewById(R.id.dialog);
        Logger2.info(TAG, "initSideBar   height_ret = " + height_ret);
        indexBar.setHandler(handler);
        indexBar.setItemHeight(height_ret);

        indexBar.setListView(listView, true);
        listView.setTextFilterEnabled(true);

        // Touching the side bar also hides the keyboard; returning false leaves the bar's own
        // touch handling in place.
        indexBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    /**
     * Records the requested visibility even while indexBar is still null, so initSideBar can apply
     * it later.
     */
    private void setIndexBarVisiblity(int visiblity) {
        synchronized (indexBarobject) {
            indexbarVisiFlag = visiblity;
            if (indexBar != null) {
                indexBar.setVisibility(visiblity);
            }
        }
    }

    /**
     * Jumps to the top and hands the text to the adapter's Filter, which on Android filters off
     * the main thread and publishes its results later. The header with the total count is shown
     * only when the query is empty.
     */
    private void startSearch(String text) {
        listView.setSelection(0);
        contactListAdapter.getFilter().filter(text);
        if (!text.isEmpty()) {
            allGroupLayout.setVisibility(View.INVISIBLE);
        } else {
            allGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissAlertDialog() {
        if (mAdActivateDialog != null) {
            mAdActivateDialog.dismiss();
            mAdActivateDialog = null;
        }
    }

    /**
     * Rebuilds the list from GroupContactTable. A null or empty table shows the empty-group
     * placeholder and hides the search box and the index bar. Otherwise the adapter gets the new
     * list, the query is cleared and the count is refreshed; the header stays GONE during the
     * update and is shown only after the count is set.
     */
    private void notifyListViewdatachanges() {
        Logger2.debug(TAG, "updateUIHandler");
        contactListAdapter.clearData();
        ArrayList<ContactItem> arrayList = GroupContactTable.getAllContacts();
        if (arrayList == null || arrayList.isEmpty()) {
            searchEditText.setVisibility(View.INVISIBLE);
            allGroupLayout.setVisibility(View.GONE);
            setIndexBarVisiblity(View.INVISIBLE);
            blankLayout.setVisibility(View.VISIBLE);
            blankTextView.setText(getString(R.string.cont_hms_group_empty));
            blankImageView.setImageResource(R.drawable.contacts_none_icon_mirror_icon);
        } else {
            allGroupLayout.setVisibility(View.GONE);
            setIndexBarVisiblity(View.VISIBLE);
            searchEditText.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.INVISIBLE);
            contactListAdapter.setData(arrayList);
            contactListAdapter.notifyDataSetChanged();
            searchEditText.setQuery("", false);
            updateGroupSize();
            allGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header reads "<label> (n)", where n is the size of contactListAdapter.getData(); for 12
     * contacts it ends in "(12)".
     */
    private void updateGroupSize() {
        allGroupTip.setText(String.format(Locale.getDefault(), "%s (%d)", getString(R.string.all_group_tip2), contactListAdapter.getData().size()));
    }

    private void initToolbar() {
        View addGroup = findViewById(R.id.toolbar_add_group_contact);
        if (addGroup != null) {
            // Gives the button a quarter of the screen width left after 32 dp; for example, a 1080
            // px screen at density 3 gives (1080 − 96) / 4 = 246 px.
            int w = (int) ((ScreenUtils.getScreenWidth(this) - SystemUtils.dpToPx(this, 32)) / 4.0f);
            addGroup.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
            addGroup.setOnClickListener(new OnToolbarItemClickListener(this));
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the adapter and the listeners below use them. State is restored
        // before the query listener is installed, so the restored setQuery does not trigger
        // startSearch; handleSaveInstanceNotNull calls startSearch itself.
        setCustumContentView(R.layout.action_bar_central_title_layout_cont, R.layout.activity_cont_main);
        initViews();
        initToolbar();
        setNavigationBarColor(this, com.huawei.hms.sns.R.color.emui_color_gray_1);
        hmstryTimes = 0;
        contactListAdapter = new ContactListAdapter(this, handler, getUiVersionId());
        listView.setAdapter(contactListAdapter);
        handleListItemClick();
        handleListItemLongClick();
        diffSearchEditShow();
        handleSaveInstanceNotNull(savedInstanceState);
        handleSearchEditOnQuery();
        initSideBarViewHeight();
        initAppbar();
        if (ScreenUtils.isJellyBeanMr1OrLater()) {
            setNavigationBarColor(this, com.huawei.hms.sns.R.color.emui_color_gray_1);
        }
        // Registered here and removed in onDestroy, so the observer never outlives the activity.
        SystemManager.getObserverRegistry().addObserver(systemObserver);
        // manager is assigned last; the touch listeners that use it read it only when a touch
        // happens, after onCreate has finished.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void handleListItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClickGuard drops clicks that come too fast.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                Intent contIntent = new Intent(GroupContactsActivity.this, MainContactActivity.class);
                Bundle bundle = new Bundle();
                List list = GroupContactTable.getAllContacts();
                ContactItem item = contactListAdapter.getContact(position);
                if (list != null && item != null) {
                    // Passes the table's own instance of the clicked item, found with
                    // List.indexOf, which matches by ContactItem.equals; the service token is
                    // encoded with TextCodec before it goes into the extras.
                    bundle.putSerializable("contact", (Serializable) list.get(list.indexOf(item)));
                    bundle.putString("token", TextCodec.encode(UserInfoStore.getInstance().getServiceToken()));
                    contIntent.putExtras(bundle);
                    startActivity(contIntent);
                }
            }
        });
    }

    private void handleListItemLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pressed position and shows a delete popup at the row's window
                // position offset by 350 px right and 60 px down. Returning true consumes the long
                // press, so no item click follows it.
                int[] locations = new int[2];
                view.getLocationInWindow(locations);
                int X = locations[0];
                int Y = locations[1];
                listIndex = position;

                View popView = View.inflate(getApplicationContext(), R.layout.popwindows_layout, null);
                LinearLayout linearLayout = (LinearLayout) popView.findViewById(R.id.delete_contact);

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the contact by listIndex at tap time, then dismisses the popup and
                        // clears the field.
                        showActivateDialogDelete(contactListAdapter.getContact(listIndex));
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                });
                mPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, X + 350, Y + 60);
                return true;
            }
        });
    }

    /**
     * A null contact shows nothing. UI version "30" uses a plain message; other versions inflate a
     * content layout, choosing the emui5 variant when isEMUI_3_0_5() is true.
     */
    private void showActivateDialogDelete(final ContactItem contact) {
        if (contact == null) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(GroupContactsActivity.this);
        if (getUiVersionId().equals("30")) {
            builder.setMessage3(getString(R.string.removing_cont_hwaccount));
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(GroupContactsActivity.this);
            View contentView;
            if (isEMUI_3_0_5()) {
                contentView = layoutInflater.inflate(R.layout.module_wrap_widget_view_dialog_emui5, null);
            } else {
                if (getUiVersionId().equals("30")) {
                    contentView = layoutInflater.inflate(R.layout.module_wrap_widget_view_dialog_d_mirror, null);
                } else {
                    contentView = layoutInflater.inflate(R.layout.module_wrap_widget_view_dialog_d, null);
                }
            }
            TextView tView = contentView.findViewById(R.id.tv_dialog_content);
            tView.setText(getString(R.string.removing_cont_hwaccount));

            builder.setView2(contentView);
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With the network up, uploads a one-item list with operation 2 and a
                // DelMemberHandler bound to this contact; otherwise it posts the network-error
                // text as a delete failure. The dialog closes in both cases.
                if (NetworkUtils.getInstance().isNetworkAvailable()) {
                    List list = new ArrayList<>();
                    list.add(contact);
                    ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
                    contactMatchInterface.uploadContact(GroupContactsActivity.this, 2, UserInfoStore.getInstance(), list, new GroupContactsActivity.DelMemberHandler(GroupContactsActivity.this, contact));
                } else {
                    Message.obtain(handler, HANDLE_DEL_FAIL,
                            getString(R.string.cont_hms_network_error)).sendToTarget();
                }

                dismissAlertDialog();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissAlertDialog();
            }
        });
        mAdActivateDialog = builder.create();
        mAdActivateDialog.setCanceledOnTouchOutside(true);
        mAdActivateDialog.show();
        // Colours the OK button after show(), once the dialog's buttons exist.
        mAdActivateDialog.getButtonByText(R.string.ok).setTextColor(getResources().getColor(
                R.color.set_color_button_has_dialog));
    }

    /**
     * Restores the adapter data, query, previous data and search key saved by onSaveInstanceState,
     * then runs startSearch again so the restored filter is applied to the restored data.
     */
    private void handleSaveInstanceNotNull(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List list = (List) savedInstanceState.getSerializable("data");
            if (list != null) {
                contactListAdapter.setData(list);
            }
            searchEditText.setQuery((String) savedInstanceState.getSerializable("search_key"), true);
            ArrayList<ContactItem> oldAdapter = (ArrayList<ContactItem>) savedInstanceState.getSerializable("oldadapter");
            contactListAdapter.setOldData(oldAdapter);
            contactListAdapter.setSearchKey(searchEditText.getQuery().toString());
            startSearch(contactListAdapter.getSearchKey());
            contactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * UI version "30" shows the search box expanded without an icon. Other versions iconify it by
     * default but expand it right away, and the CloseListener keeps it from collapsing. In both
     * cases focus then moves to the header, away from the search box.
     */
    private void diffSearchEditShow() {
        if(getUiVersionId().equals("30")) {
            searchEditText.setIconifiedByDefault(false);
        } else {
            searchEditText.setIconifiedByDefault(true);
            searchEditText.setIconified(false);
            searchEditText.onActionViewExpanded();
            searchEditText.setOnCloseListener(new CloseListener());
        }
        searchEditText.clearFocus();
        allGroupTip.requestFocus();
    }

    /**
     * Returning true consumes the close event, so the SearchView does not collapse when it is
     * cleared.
     */
    private static class CloseListener implements SearchView.OnCloseListener {
        @Override
        public boolean onClose() {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_group_contact) {
            showChooseAddGroup();
        }
    }

    /**
     * An account app version code above 20300300 selects the new-account item array; a missing app
     * gives version code 0 and so the old array. The action is chosen by comparing the tapped text
     * with string resources, so each array entry must match one of those strings exactly to do
     * anything.
     */
    private void showChooseAddGroup() {
        int newHiddenRes;
        if (getHwAccountVersionCode(getApplicationContext()) > 20300300) {
            newHiddenRes = R.array.choose_2add_group_for_new_hwaccount;
        } else {
            newHiddenRes = R.array.choose_2add_group_for_old_hwaccount;
        }
        String[] items = getResources().getStringArray(newHiddenRes);
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage3(getString(R.string.choose_add_group));
        customBuilder.setNegativeButton(R.string.cancel, new NegativeButtonClickListener());
        customBuilder.setItems(newHiddenRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAddGroupDialog.dismiss();
                String selectedText = items[which];
                if (getString(R.string.add_hwaccount_github_contact).equals(selectedText)) {
                    HiAnalyticsManager.onUserOperationEvent(GroupContactsActivity.this, 3);
                    Logger2.log(TAG, "add_hw_account_friends");
                    SnsHelper.openFriendSelector(GroupContactsActivity.this);
                } else if (getString(R.string.from_cont).equals(selectedText)) {
                    HiAnalyticsManager.onUserOperationEvent(GroupContactsActivity.this, 1);
                    Intent intent = new Intent(GroupContactsActivity.this, TestGetContactsActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.add_hwacount_contact).equals(selectedText)) {
                    HiAnalyticsManager.onUserOperationEvent(GroupContactsActivity.this, 2);
                    Intent intent = new Intent(GroupContactsActivity.this, AddHwAccountActivity.class);
                    startActivity(intent);
                }
            }
        });
        chooseAddGroupDialog = customBuilder.create();
        chooseAddGroupDialog.setCanceledOnTouchOutside(true);
        chooseAddGroupDialog.show();
    }

    private static class NegativeButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the installed version code of the queried package, or 0 if the package is not
     * installed.
     */
    private int getHwAccountVersionCode(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.huawei.hwid", 16384);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.info(TAG, "getHwAccountVersionCode:0");
            return 0;
        }
    }

    private void Show_AddhwAccount_fail_Toast() {
        ToastUtils.showWithDuration(getString(R.string.add_hwaccount_failed), Toast.LENGTH_LONG);
    }

    /**
     * Handles only request code 1030 with RESULT_OK. The selected ids are read from
     * "hms_sns_ids_list", the upload dialog is shown, and the value returned by request() becomes
     * the number of results countFetchedFriend waits for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1030 &&
                resultCode == RESULT_OK) {
            long[] friendList = data.getLongArrayExtra("hms_sns_ids_list");
            addUploadHwAccountDialog();
            contactsItemSize = new SnsUserDataRequest(
                    GroupContactsActivity.this,
                    new ResultCallback<UserDataResult>() {
                        @Override
                        public void onResult(UserDataResult userDataResult) {
                            Logger2.debug(TAG, userDataResult.getStatus() + "status");
                            Status status = userDataResult.getStatus();
                            if (status != null) {
                                HiAnalyticsManager.reportLog(TAG, "FriendPushManager:status.StatusCode=%d", status.getStatusCode());
                                // A status code of 0 buffers the friend for upload. Any other code
                                // shows the generic add failure and reports the code and message.
                                // A null status is only logged. Every result counts toward the total.
                                if (status.getStatusCode() == 0) {
                                    UserData userData = userDataResult.getUserData();
                                    addFriendToDb(userData);
                                    reportGetContactInfo(true, null, "success");
                                } else {
                                    String showMsg = ResourceStrings.getLabel(0, getApplicationContext());
                                    Message.obtain(handler, HANDLE_ADD_FAIL, showMsg).sendToTarget();
                                    reportGetContactInfo(false, status.getStatusCode() + "", status.getStatusMessage());
                                    countFetchedFriend();
                                }

                            } else {
                                HiAnalyticsManager.reportLog(TAG, "FriendPushManager:status==null");
                                countFetchedFriend();
                            }
                        }
                    }
            ).request(friendList, this);

        }
    }

    /**
     * Sends a select_contact_content event with status "0" or "-1" and adds error_msg and
     * error_code only when they are non-null.
     */
    private void reportGetContactInfo(boolean result, String errCode, String errMsg) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("select_contacts_content_status", result ? "0" : "-1");
        if (errMsg != null) {
            eventMap.put("error_msg", errMsg);
        }
        if (errCode != null) {
            eventMap.put("error_code", errCode);
        }
        HiAnalyticsManager.onEvent(this, "select_contact_content", eventMap);
    }

    /**
     * Builds a ContactItem from the returned user data and buffers it in memory for msgCheck. The
     * pinyin comes from the name and the sort letter from the pinyin, so these steps must run in
     * this order.
     */
    private void addFriendToDb(UserData data) {
        ContactItem contact = new ContactItem();
        contact.setName(data.getDisplayName());
        contact.setImageUrl(data.getImageUrl());
        contact.setAccount(data.getAccount());
        contact.setPinyin(PinyinUtils.toPinyin(contact.getName()));
        contact.setSortLetter(ContactUtils.getSortLetter(contact.getPinyin()));
        getHwAccountItems.add(contact);
        countFetchedFriend();
    }

    /**
     * Each success or failure counts once. With 3 friends selected, the third call posts message 0
     * after 100 ms and sets count back to 0 for the next batch.
     */
    private void countFetchedFriend() {
        count++;

        // once every selected friend has arrived, start the upload check
        if (count == contactsItemSize) {
            handler.sendEmptyMessageDelayed(0, 100);
            count = 0;
        }

    }

    /**
     * Landscape hides the index bar directly without changing indexbarVisiFlag, so portrait mode
     * can restore the earlier state. In portrait the placeholder's top margin is 23% of the height
     * left after the bars; for example, (2340 − 168 − 96) × 0.23 = 477.48, stored as 477 px.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blankLayout.getLayoutParams();
        if (ContactUtils.isLandscape(this)) {
            if (indexBar != null) {
                indexBar.setVisibility(View.INVISIBLE);
            }
            if (params != null) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            setIndexBarVisiblity(indexbarVisiFlag);
            if (params != null) {
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                float realHeight = getResources().getDisplayMetrics().heightPixels;
                int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
                int actionBarHeight = ScreenUtils.getActionBarSize(this);
                params.topMargin = (int) ((realHeight - actionBarHeight - statusBarHeight) * 0.23);
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity; key repeats from a held key are passed to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemManager.getObserverRegistry().removeObserver(systemObserver);
    }

    /**
     * Reloads when the table no longer matches what the adapter holds. If the adapter has previous
     * data, the table size is compared with it; otherwise it is compared with the current data.
     * For example, a contact added in another screen gives 5 in the table against 4 in the
     * adapter, which triggers a reload, and a null on either side also triggers one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // update data
        if (contactListAdapter.getOldData() != null) {
            List list = GroupContactTable.getAllContacts();
            if (list == null || list.size() != contactListAdapter.getOldData().size()) {
                handler.sendEmptyMessage(HANDLE_READ_CONTACT);
            }
        } else if (GroupContactTable.getAllContacts() == null ||
                contactListAdapter.getData() == null ||
                GroupContactTable.getAllContacts().size() != contactListAdapter.getData().size()) {
            handler.sendEmptyMessage(HANDLE_READ_CONTACT);
        }
    }

    /**
     * The keys "data", "search_key" and "oldadapter" must match the ones read back in
     * handleSaveInstanceNotNull.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", contactListAdapter.getData());
        outState.putSerializable("search_key", searchEditText.getQuery().toString());
        outState.putSerializable("oldadapter", contactListAdapter.getOldData());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on an area no child view consumes hides the soft keyboard before the default
        // handling runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
