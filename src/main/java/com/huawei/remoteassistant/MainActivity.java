/*
 * Main screen of the app. It runs the start-up gate (agreement, root warning, privacy notice,
 * stored login), starts the XMPP login service and HMS sign-in, and lists up to 15 recent contacts
 * read from a local table. Most work runs on short-lived worker threads that post message ids back
 * to uiHandler, whose handleMessage falls through handleDialogMessage, handleMessageId and
 * handleSystemMessage until one switch claims the id. Tapping a row opens a detail screen, and a
 * long press opens one of four action dialogs chosen from the contact's state. Friends picked in
 * the SNS selector are counted result by result, then uploaded in one batch through
 * AddContactCallback.
 */
package com.huawei.remoteassistant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserData;
import com.huawei.hms.support.api.sns.UserDataResult;
import com.huawei.hms.support.feature.result.AbstractAuthAccount;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.call.XmppNotifier;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.push.PushHelper;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;
import com.huawei.remoteassistant.system.SystemStatusObserver;
import com.huawei.remoteassistant.view.activity.AddHwAccountActivity;
import com.huawei.remoteassistant.view.activity.AgreementSignActivity;
import com.huawei.remoteassistant.view.activity.FirstPrivacyActivity;
import com.huawei.remoteassistant.view.activity.GroupContactsActivity;
import com.huawei.remoteassistant.view.activity.MainContactActivity;
import com.huawei.remoteassistant.view.activity.SettingsActivity;
import com.huawei.remoteassistant.view.activity.TestGetContactsActivity;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;
import com.huawei.remoteassistant.view.control.ItemClickCallback;
import com.huawei.remoteassistant.view.control.ItemLongClickCallback;
import com.huawei.remoteassistant.view.control.RecentContactAdapter;
import com.huawei.secure.android.common.detect.RootDetect;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ContactEntry;
import unnamed.ContactListResult;
import unnamed.ContactResolver;
import unnamed.ContactUtils;
import unnamed.ContractResponse;
import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.GroupContactTable;
import unnamed.HmsSignInManager;
import unnamed.HuaweiUtils;
import unnamed.LoginChecker;
import unnamed.ClickGuard;
import unnamed.NetworkUtils;
import unnamed.NetworkUtils2;
import unnamed.OrientationUtils;
import unnamed.PinyinUtils;
import unnamed.PreferenceStore2;
import unnamed.ContactItem;
import unnamed.RecentContactTable;
import unnamed.RequestCallback;
import unnamed.ResourceStrings;
import unnamed.ScreenUtils;
import unnamed.SnsUserDataRequest;
import unnamed.StatusInfo;
import unnamed.SystemUtils;
import unnamed.TextCodec;
import unnamed.ToastUtils;
import unnamed.UpdateAvailability;
import unnamed.UpdateChecker;
import unnamed.UserInfoStore;
import unnamed.XmppStatusListener;
import unnamed.Logger2;

public class MainActivity extends EmuiThemeActivity {
    private static final String TAG = "MainActivity";

    /**
     * Message ids for uiHandler. An id with no case in handleMessage, handleDialogMessage,
     * handleMessageId or handleSystemMessage is dropped silently, so a new id needs a case in one
     * of them.
     */
    private static final int MSG_ADD_SELECTED_FRIENDS = 0;

    private static final int MSG_DISPLAY_RECENT_CONTACT = 101;

    private static final int MSG_DISPLAY_DIALOG = 100;

    private static final int MSG_QUERY_DATABASE = 102;

    private static final int MSG_OBSERVER = 103;

    private static final int MSG_TOAST = 10;

    private static final int MSG_TOAST_ERROR = 12;

    private static final int MSG_GROUP_LAYOUT = 11;

    private static final int MSG_CONTACT_DETAIL = 108;

    private static final int MSG_SYNC_SUCCESS = 1001;

    private static final int MSG_SYNC_UPDATE = 1002;

    private static final int MSG_DISPLAY_INFO_DIALOG = 104;

    private static final int MSG_ADD_CONTACT_DIALOG = 105;

    private static final int MSG_EDIT_CONTACT_DIALOG = 106;

    private static final int MSG_EDIT_CONTACT_ADDED_DIALOG = 107;

    private static final int MSG_DISMISS_GETCONTACT_DIG = 110;

    private static final int MSG_BEGIN_GETCONTACT_DIG = 111;

    private static final int MSG_START_CUTCONTACT_DIG = 112;

    private static final int MSG_RECENT_CONTACT_FAIL = 113;

    private static final int MSG_SCAN = 114;

    private static final int MSG_MAXSELECTONEADD = 109;

    /**
     * Inserted into the MSG_MAXSELECTONEADD toast through MessageFormat. The add check in
     * showContactActionsDialog uses its own literal 100 rather than this constant.
     */
    private static final int EACH_TIME_UPDATE_LIMIT = 100;

    /**
     * Caps the rows handed to the adapter. For example, with 20 stored contacts showCachedContacts
     * passes only the first 15.
     */
    private static final int MAX_CONTACT_NUM_ONE = 15;

    private static final int GETCONTACTS_TIMEOUT_MS = 20000;

    private static final int NUM_ELEMENT4 = 4;

    /**
     * Passed through dpToPx, so it is subtracted from the screen width as a dp amount before the
     * width is split by NUM_ELEMENT4 in initToolbar.
     */
    private static final int TOOLBAR_PADDING_PIXEL = 32;

    /**
     * Delay for MSG_DISMISS_GETCONTACT_DIG. If the loading dialog is still present after 20000 ms,
     * the contact fetch counts as failed and gotoActive runs.
     */
    private static int contactTimeoutMs = GETCONTACTS_TIMEOUT_MS;

    /**
     * Static and only read in this class. While it is false, MSG_RECENT_CONTACT_FAIL shows the
     * add-failure toast.
     */
    private static boolean addHwAccountSucceeded = false;

    /**
     * Set to true before LoginChecker runs and cleared by either callback. While it is true,
     * onResume skips checkRootAndPermission on the non-root path, so a resume during a check does
     * not start a second one.
     */
    private boolean checkingLogin = false;

    /**
     * Filled by addFriendToDb from SNS result callbacks. Its contents are uploaded once
     * countAddResult has seen every expected result.
     */
    List<ContactItem> pendingFriends = new ArrayList<>();

    private ProgressDialog progressDialog;

    private ContentResolver contentResolver;

    private ContactObserver contactObserver;

    private UserInfoStore accountData = UserInfoStore.getInstance();

    private RecentContactAdapter contactAdapter;

    /**
     * Kept in a field so the text watcher can enable or dim its confirm button, and so
     * releaseListeners can dismiss it.
     */
    private CustomDialog editNameDialog = null;

    private HwSubHeader contactRecycler;

    private ViewGroup emptyContactView;

    private ViewGroup loginPromptView;

    private ImageView logoImage;

    private Dialog rootTipDialog;

    private Dialog permissionDialog;

    // Indicate a call to kill the process
    private boolean killProcessOnDestroy = false;

    private boolean hasLocalName = false;

    private boolean hasHwAccount = false;

    /**
     * Title of the long-press dialogs, set by checkContactState to the resolved name, else the
     * selected contact's name, else its number.
     */
    private String displayName = "";

    private String editedName = "";

    /**
     * Contact from the last long press. Every long-press dialog action and syncHwContactInfo read
     * it, so it must be set before they run.
     */
    private ContactItem selectedContact;

    /**
     * Replaced by loadContactsFromDb on a worker thread, then renamed in place by syncContactNames
     * before it is displayed.
     */
    private List<ContactItem> cachedContacts = new ArrayList<>();

    /**
     * Value returned by SnsUserDataRequest.request. countAddResult compares addedCount with it to
     * know when every result has arrived.
     */
    private int expectedAddCount = 0;

    private CustomDialog cutStartDialog = null;

    private CheckBox noRemindCheckBox = null;

    private boolean noRemindChecked = false;

    private CustomDialog errorDialog = null;

    /**
     * Written by fetchContactDetail's worker thread and read when MSG_CONTACT_DETAIL is handled.
     */
    private ContactItem contactForDetail = null;

    private boolean cutStartFlag = false;

    /**
     * Set when the shortcut prompt is cancelled and saved under "nexttime", so
     * MSG_START_CUTCONTACT_DIG keeps skipping the prompt, even after the activity is recreated.
     */
    private boolean nextTimeFlag = false;

    private int selectedPosition;

    /**
     * Results counted so far for the current SNS batch; reset to 0 when it reaches
     * expectedAddCount.
     */
    private int addedCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // The filtering and upload run on a new thread, which keeps table reads and the
                // network call off the handler. Only contacts kept by filterNewContacts are sent.
                case MSG_ADD_SELECTED_FRIENDS:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ContactItem> contacts =
                                    GroupContactTable.filterNewContacts(pendingFriends);
                            uploadContacts(contacts);
                        }
                    }).start();
                    break;
                case MSG_DISPLAY_DIALOG:
                    // Registers the XMPP listener before uploading the contacts held by
                    // AppContext. From then on, XMPP status 3 triggers the push token request, HMS
                    // sign-in and the self-JID check.
                    XmppNotifier.getInstance().addObserver(xmppListener);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadContacts(AppContext.getInstance().getContacts());
                        }
                    }).start();
                    break;
                case MSG_OBSERVER:
                    syncHwContactInfo();
                    break;
                // Both toast cases show message.obj as text. Only MSG_TOAST also closes the upload
                // progress dialog, so errors posted as MSG_TOAST_ERROR leave that dialog as it is.
                case MSG_TOAST:
                    ToastUtils.showToast("" + message.obj);
                    dismissUploadHwAccountDialog();
                    break;
                // A batch add with pending requests closes the upload dialog and opens the group
                // screen, clearing activities above it.
                case MSG_GROUP_LAYOUT:
                    dismissUploadHwAccountDialog();
                    Intent intent = new Intent(MainActivity.this, GroupContactsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case MSG_TOAST_ERROR:
                    ToastUtils.showToast("" + message.obj);
                    break;
                // Any other id continues down the chain of switches.
                default:
                    handleDialogMessage(message.what);
                    break;
            }
        }
    };

    private XmppStatusListener xmppListener = new XmppStatusListener() {
        @Override
        public void onXmppStatusChanged(int newStatus) {
            // Status 3 requests the push token, then starts HMS sign-in, then checks the self JID,
            // in that order.
            if (newStatus == 3) {
                Logger2.logNotice("MainActivity", "login success");
                initPushToken();
                loginHms();
                fetchSelfJid();
            } else if (newStatus == 23) {
                // Status 23 ends the wait by dismissing the loading dialog. The later timeout
                // message then finds progressDialog null and does nothing, and the user is sent on
                // through gotoActive.
                dismissLoadingDialog();
                Logger2.logNotice("MainActivity", "login LOGIN_XMPP_ERROR");
                ToastUtils.showToast(R.string.get_contact_fail);
                HiAnalyticsManager.reportLog("goto_Activetivity",
                        "MainActivity:onXmppStatusChanged %s", newStatus);
                gotoActive();
            } else if (newStatus == 6) {
                // Runs through uiHandler rather than directly in the listener callback.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        moveTaskToBack(true);
                    }
                });
            } else if (newStatus == 2) {
                // Status 2 repeats the HMS sign-in without the push or JID steps.
                loginHms();
            }
            // Every status, handled or not, is reported as an analytics event with its number as
            // text.
            logStatusChange(newStatus);
        }

        private void logStatusChange(int newStatus) {
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            param.put("status", "" + newStatus);
            HiAnalyticsManager.onEvent(MainActivity.this, "xmpp_status_change", param);
        }
    };

    private SystemStatusObserver systemStatusListener = new SystemStatusObserver() {
        @Override
        public void onSystemStatusChanged(int systemStatus) {
            // Status 1003 reloads the list, 1005 ends the loading wait and 1008 opens the privacy
            // screen. Other values are ignored.
            boolean isRefreshList = systemStatus == 1003;
            boolean isLoginHms = systemStatus == 1005;
            boolean isShowPrivacyActivity = systemStatus == 1008;
            Logger2.logVerbose(TAG, "MainActivityischeckUpdatePrivacyComplete");
            if (isRefreshList) {
                uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
            } else if (isLoginHms) {
                Logger2.logNotice(TAG, "MainActivityonSystemStatusChanged");
                String topActivityName = NetworkUtils2.getTopActivityName(MainActivity.this);
                Logger2.logNotice(TAG,"MainActivityonSystemStatusChanged getTopActivityName" +
                        topActivityName);
                dismissLoadingDialog();
                // The shared flag is set only when contacts exist. That flag switches the toolbar
                // to the group entry and makes the empty list show the no-contacts layout.
                if (ContactUtils.getContactCount() > 0) {
                    PreferenceStore2.getInstance().setFlag();
                    Logger2.logNotice(TAG,"isRunningForeground getTopActivityName===" +
                            (NetworkUtils2.getTopActivityName(MainActivity.this)
                            .endsWith(MainActivity.class.getSimpleName())));
                    refreshToolbar();
                    uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
                }
            } else if (isShowPrivacyActivity) {
                showPrivacyActivity();
            }
        }

        @Override
        public boolean onSystemStatusChangedforlogout(int systemStatus) {
            // Returns false for every status.
            return false;
        }
    };

    /**
     * Forwards content changes to the handler as MSG_OBSERVER after 10 ms, which runs
     * syncHwContactInfo for the selected contact.
     */
    private static class ContactObserver extends ContentObserver {
        Handler handler;

        public ContactObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public boolean deliverSelfNotifications() {
            Logger2.logDebug(TAG, "deliverSelfNotifications");
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger2.logDebug(TAG, "onChange(boolean  selfChange " + selfChange);
            handler.sendEmptyMessageDelayed(MSG_OBSERVER, 10L);
        }
    }

    /**
     * Opens the agreement screen and finishes this one only while the welcome step is still
     * needed.
     */
    private void redirectToAgreementIfNeeded() {
        if (AgreementModel.getInstance().needShowWelcome()) {
            startActivity(new Intent(this, AgreementSignActivity.class));
            finish();
        }
    }

    /**
     * A null or empty cache shows one of two placeholders chosen by showEmptyView; otherwise the
     * list is shown.
     */
    private void refreshContactView() {
        if (cachedContacts == null || cachedContacts.isEmpty()) {
            showEmptyView();
        } else {
            showCachedContacts();
        }
    }

    private void Show_AddhwAccount_fail_Toast() {
        //show toast on add hwId fails
        String strToast = this.getResources().getString(R.string.cms_add_friend_fail);
        ToastUtils.showToast(strToast, Toast.LENGTH_LONG);
    }

    /**
     * Builds a contact from SNS user data, deriving pinyin from the display name and the sort key
     * from that pinyin. It queues the contact in pendingFriends and counts it as one result.
     */
    private void addFriendToDb(UserData userData) {
        ContactItem newContact = new ContactItem();
        newContact.setName(userData.getDisplayName());
        newContact.setImageUrl(userData.getImageUrl());
        newContact.setAccount(userData.getAccount());
        newContact.setPinyin(PinyinUtils.toPinyin(newContact.getName()));
        newContact.setSortKey(ContactUtils.buildSortKey(newContact.getPinyin()));
        pendingFriends.add(newContact);
        countAddResult();
    }

    /**
     * Called once per friend result, whether it succeeded or failed. For example, with
     * expectedAddCount 3, the third call posts MSG_ADD_SELECTED_FRIENDS after 100 ms and resets
     * the counter to 0.
     */
    private void countAddResult() {
        addedCount++;
        // Uploads only once every expected result, successful or failed, has been counted.
        if (addedCount == expectedAddCount) {
            uiHandler.sendEmptyMessageDelayed(MSG_ADD_SELECTED_FRIENDS, 100L);
            addedCount = 0;
        }
    }

    /**
     * Returns the installed versionCode of the account package, or 0 when it is not found. A
     * result of 0 is below the threshold in showChooseAddGroup, so that case gets the item list
     * without the group entry.
     */
    private int getHwAccountVersionCode(Context context) {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo("com.huawei.hwid",
                    16384).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logNotice(TAG, "getHwAccountVersionCode:0");
        }
        return code;
    }

    private void initToolbar() {
        View addContact = findViewById(R.id.toolbar_menu_add_hw_contact);
        View settingContact = findViewById(R.id.toolbar_menu_x_phone_settings_item);
        if (addContact != null && settingContact != null) {
            // Each toolbar item gets a quarter of the width left after the padding. For example, a
            // 1080 px screen with 32 dp at density 3 (96 px) gives (1080 - 96) / 4 = 246 px.
            int width = (int) ((ScreenUtils.getScreenWidth(this) - SystemUtils.dpToPx(this,
                    TOOLBAR_PADDING_PIXEL))
                    / (float) NUM_ELEMENT4);
            addContact.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            settingContact.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            addContact.setOnClickListener(new ToolbarClickListener(this));
            settingContact.setOnClickListener(new ToolbarClickListener(this));
        }
        // Runs even when the toolbar items are missing, because refreshToolbar checks for its own
        // views.
        refreshToolbar();

    }

    private void refreshToolbar() {
        ImageView start = (ImageView) findViewById(R.id.start_menu_add_hw_contact);
        HwTextView addContactText = (HwTextView) findViewById(R.id.add_menu_add_hw_contact);
        if (start == null || addContactText == null) {
            return;
        }
        // The shared flag picks the group icon and label once contacts exist; otherwise the start
        // icon and add label are shown.
        if (PreferenceStore2.getInstance().getFlag()) {
            start.setBackgroundResource(R.drawable.group);
            addContactText.setText(R.string.group_main_menu);
        } else {
            start.setBackgroundResource(R.drawable.start);
            addContactText.setText(R.string.add_menu_add_hw_contact);
        }
    }

    /**
     * Records one SNS user-data outcome: status "0" for success or "-1" for failure. Error fields
     * are added only when they are not null.
     */
    private void reportGetContactInfo(boolean status, String errCode, String errMsg) {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("select_contacts_content_status", (status ? "0" : "-1"));
        if (errMsg != null) {
            param.put("error_msg", errMsg);
        }
        if (errCode != null) {
            param.put("error_code", errCode);
        }
        HiAnalyticsManager.onEvent(this, "select_contact_content", param);
    }

    /**
     * Shows a one-button dialog with the given text. errorDialog is kept so onDestroy can dismiss
     * it.
     */
    private void showCallFailureDlg(String text) {
        Logger2.logNotice(TAG, "begin showCallFailureDlg");
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle2(R.string.remote_assist_txt);
        builder.setMessage3(text);
        builder.setPositiveButton(R.string.dialog_ok, new CancelDismissListener());
        errorDialog = builder.create();
        errorDialog.show();
    }

    private void showChooseAddGroup() {
        // Picks the item list by account app version. Below 20300300, including 0 when the app is
        // absent, item indexes go straight to startAddContactActivity. Otherwise item 0 opens the
        // SNS friend selector and later items shift down by one; for example, item 2 becomes
        // position 1, which opens AddHwAccountActivity.
        if (getHwAccountVersionCode(getApplicationContext()) < 20300300) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle3(getString(R.string.add_menu_add_hw_contact));
            builder.setNegativeButton(R.string.cms_cancel, new DismissClickListener());
            builder.setItems(R.array.add_items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startAddContactActivity(which);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle3(getString(R.string.add_menu_add_hw_contact));
            builder.setNegativeButton(R.string.cms_cancel, new DismissClickListener());
            builder.setItems(R.array.add_items_with_group, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which != 0) {
                        int index = which - 1;
                        startAddContactActivity(index);
                    } else {
                        HiAnalyticsManager.onUserOperationEvent(MainActivity.this, 3);
                        // The selector's answer comes back through onActivityResult, which acts on
                        // request code 1030.
                        SnsHelper.openFriendSelector(MainActivity.this);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // deal sns selected friends result
        try {
            // For a selection result, the upload dialog appears at once and the user-data requests
            // run on a worker thread. An exception in this step is only logged.
            if (requestCode == 1030 && resultCode == RESULT_OK) {
                addUploadHwAccountDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchUserInfo(data);
                    }
                }).start();
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "getUserInfo  error");
        }
        // Every result is forwarded to HmsSignInManager, whatever the request code.
        HmsSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    /**
     * The layout is not set here; readLoginInfo sets it only after it finds a stored user id. The
     * system status listener is registered here and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(this, com.huawei.hms.sns.R.color.emui_color_gray_1);
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.hwsubheader_bg_color));
        NotifyManager.getInstance().cancelMissedCallNotification();
        if (savedInstanceState != null) {
            // Restores the shortcut-prompt suppression saved in onSaveInstanceState.
            nextTimeFlag = savedInstanceState.getBoolean("nexttime", false);
        }
        contentResolver = getContentResolver();
        contactObserver = new ContactObserver(uiHandler);
        SystemManager.getObserverRegistry().addObserver(systemStatusListener);
        HmsSignInManager.getInstance().onActivityCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logInfo(TAG, "onDestroy");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (rootTipDialog != null) {
            rootTipDialog.dismiss();
            rootTipDialog = null;
        }
        UpdateSdkAPI.releaseCallBack();
        // Resetting the success flag means the next login in checkLoginState shows the loading
        // dialog again and requests the contact feature list again.
        PreferenceStore2.getInstance().setContactSuccess(false);
        XmppNotifier.getInstance().removeObserver(xmppListener);
        releaseListeners();
        dismissLoadingDialog();

        SystemManager.getObserverRegistry().removeObserver(systemStatusListener);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (killProcessOnDestroy) {
            Logger2.logInfo(TAG, "killProcess: " + killProcessOnDestroy);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeat finishes the activity, and the event is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it.
        setIntent(intent);
        Logger2.logInfo(TAG, "onNewIntent()");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * The start-up gate runs on every resume. The agreement redirect returns early, and a pending
     * re-sign opens the privacy screen. On a rooted device checkRootAndPermission runs 100 ms
     * later through MSG_SCAN; otherwise it runs directly unless a login check is in progress.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger2.logInfo(TAG, "from on resume,isInCheck =" + checkingLogin);
        if (AgreementModel.getInstance().needShowWelcome()) {
            redirectToAgreementIfNeeded();
            return;
        }
        if (AgreementModel.getInstance().needResignAgreement()) {
            Logger2.logInfo(TAG, "from on resume");
            showPrivacyActivity();
        }
        if (RootDetect.isRoot()) {
            uiHandler.sendEmptyMessageDelayed(MSG_SCAN, 100L);
        } else {
            if (!checkingLogin) {
                Logger2.logInfo(TAG, "from on resume,checkAndRequestPermission");
                checkRootAndPermission();
            }
        }
        invalidateOptionsMenu();
        HiAnalyticsManager.onReport(this);
        HmsSignInManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("nexttime", nextTimeFlag);
        super.onSaveInstanceState(outState);
    }

    /**
     * Once the acceptance notice has been shown, the stored login is read and the list is reloaded
     * if the list view exists. Otherwise the notice appears, and its confirm button runs the same
     * steps.
     */
    private void checkLoginAndDialog() {
        if (PreferenceStore2.getInstance().hasDisplayedAcceptRule()) {
            readLoginInfo();
            if (contactRecycler != null) {
                uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
            }
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // sowPermissionDialog
        String showPrivacy = getString(R.string.privacy_rule_hit);
        CustomDialog.Builder privacyBuilder = new CustomDialog.Builder(this);
        privacyBuilder.setMessage3(showPrivacy);
        privacyBuilder.setPositiveButton(R.string.cms_btn_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acceptance is recorded before readLoginInfo runs, so later resumes skip
                        // the notice.
                        PreferenceStore2.getInstance().setAcceptRuleDisplayed(true);
                        dialog.dismiss();
                        readLoginInfo();
                        if (contactRecycler != null) {
                            uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
                        }
                    }
                });
        permissionDialog = privacyBuilder.create();
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field on dismiss lets onDestroy tell whether the dialog is still
                // open.
                permissionDialog = null;
            }
        });
        // The dialog is not shown once the activity is finishing; cancelling is disabled, so
        // confirm is the only way past it.
        if (!isFinishing()) {
            permissionDialog.show();
            permissionDialog.setCancelable(false);
        }
    }

    private void showPrivacyActivity() {
        if (AgreementModel.getInstance().needResignAgreement()) {
            Logger2.logVerbose(TAG, "MainActivityshowUpdatePrivacyDialog");
            Intent intent = new Intent(this, FirstPrivacyActivity.class);

            // Sets extra "type" to 2 when both the agreement and the privacy text changed, 0 for
            // the agreement only and 1 for privacy only; no extra is set otherwise. This activity
            // finishes after starting the privacy screen.
            if (AgreementModel.getInstance().isUpdateAgreement()
                    && AgreementModel.getInstance().isUpdatePrivacy()) {
                intent.putExtra("type", 2);
            } else if (AgreementModel.getInstance().isUpdateAgreement()) {
                intent.putExtra("type", 0);
            } else if (AgreementModel.getInstance().isUpdatePrivacy()) {
                intent.putExtra("type", 1);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * Confirming the root warning continues with checkLoginAndDialog. The dialog cannot be
     * cancelled, so confirm is the only way on.
     */
    private void showRootTipDialog() {
        String showPrivacy = getString(R.string.isroot_notice);
        CustomDialog.Builder rootBuilder = new CustomDialog.Builder(this);
        rootBuilder.setMessage3(showPrivacy);
        rootBuilder.setPositiveButton(R.string.cms_btn_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkLoginAndDialog();
                    }
                });
        rootTipDialog = rootBuilder.create();
        rootTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                rootTipDialog = null;
            }
        });
        if (!isFinishing()) {
            rootTipDialog.show();
            rootTipDialog.setCancelable(false);
        }
    }

    /**
     * Does nothing while a dialog is already showing, so repeated calls keep a single instance.
     */
    private void showLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Uses the holo light theme on API 28 and below, and theme 0 above that, where
        // changeProgressStyle recolours the dialog.
        progressDialog = new ProgressDialog(this, (Build.VERSION.SDK_INT <= 28)
                ? AlertDialog.THEME_HOLO_LIGHT : 0);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setMessage(getString(R.string.downloading_data));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Styling comes after show because the views it changes are looked up inside the shown
        // dialog.
        changeProgressStyle(progressDialog);
    }

    private void initContactViews() {
        Logger2.logDebug(TAG, "commonViews");
        // UI version "23" locks the screen to portrait.
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initAppbar();
        emptyContactView = (ViewGroup) findViewById(R.id.contact_empty_view);
        loginPromptView = (ViewGroup) findViewById(R.id.login_prompt_view);
        contactRecycler = (HwSubHeader) findViewById(R.id.contact_list);
        contactRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        contactAdapter = new RecentContactAdapter(this);
        contactRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactRecycler.setAdapter(contactAdapter);
        if (OrientationUtils.isSupported()
                && OrientationUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            this.logoImage = (ImageView) findViewById(R.id.logo);
            if (this.logoImage != null) {
                this.logoImage.setImageResource(R.drawable.ic_launcher);
            }
        }
        registerForContextMenu(contactRecycler);
        contactAdapter.setClickListener(new ItemClickCallback<ContactItem>() {
            @Override
            public void onItemClick(View itemView, int position, final ContactItem detail) {
                // Taps are ignored whenever ClickGuard.isClickAllowed returns false.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                fetchContactDetail(detail);
            }
        });
        contactAdapter.setLongClickListener(new ItemLongClickCallback<ContactItem>() {
            @Override
            public void onItemLongClick(View itemView, int position, final ContactItem detail) {
                // Position and contact are kept in fields because the dialog that
                // checkContactState later opens acts on them.
                selectedPosition = position;
                selectedContact = contactAdapter.getItem(selectedPosition);
                if (selectedContact != null) {
                    checkContactState();
                }
            }
        });
        contactRecycler.setFocusable(false);
    }

    /**
     * Builds the shortcut prompt only when none exists, so repeated triggers never stack prompts.
     * Both buttons store setShortcutTipShown(!noRemindChecked) and then clear the field.
     */
    private void showCutStartDialog() {
        final View cutStartContenLayout;
        if (cutStartDialog == null) {
            int layoutId = R.layout.hms_cut_start_dialog_layout;
            if (EmuiThemeActivity.isEMUI_3_0_5()) {
                layoutId = R.layout.hms_cut_start_dialog_emui_layout;
            }
            cutStartContenLayout = LayoutInflater.from(this).inflate(layoutId, null);
            noRemindCheckBox = (CheckBox) cutStartContenLayout.findViewById(R.id.check_box);
            noRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the state of the box, so checking it means no further reminders via
                    // setShortcutTipShown(false).
                    noRemindChecked = isChecked;
                }
            });

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setView2(cutStartContenLayout);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    CommonUtils.createShortcut(MainActivity.this,
                            MainActivity.class, com.huawei.hms.sns.R.string.app_name,
                            R.mipmap.app_icon);
                    PreferenceStore2.getInstance().setShortcutTipShown(!noRemindChecked);
                    cutStartDialog.dismiss();
                    cutStartDialog = null;
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceStore2.getInstance().setShortcutTipShown(!noRemindChecked);
                    // Cancel also sets nextTimeFlag, which blocks the prompt for this activity
                    // even while reminders stay on.
                    nextTimeFlag = true;
                    cutStartDialog.dismiss();
                    cutStartDialog = null;
                }
            });
            cutStartDialog = builder.create();
            cutStartDialog.show();
            //set the other area on dialog window unclickable
            cutStartDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Safe to call repeatedly, since the first call sets progressDialog to null. The XMPP
     * listener, the system status listener, the timeout and onDestroy can each call it.
     */
    private synchronized void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing without a stored user id. Otherwise it marks a check in progress and asks
     * LoginChecker whether the session is still valid.
     */
    private void checkLoginState() {
        Logger2.logDebug(TAG, "doLogic");
        if (accountData != null && accountData.getUserId() != null) {
            checkingLogin = true;
            // isLogined posts its UI work to uiHandler. unLogin clears the session and calls
            // gotoActive directly.
            LoginChecker.checkLogin(this, accountData.getUserId(), new LoginChecker.LoginCallback() {
                @Override
                public void isLogined() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkingLogin = false;
                            startLoginXmpp(MainActivity.this);
                            // With no network and contacts already fetched once, only a toast
                            // appears. Otherwise it schedules the upload (100 ms) and the version
                            // check (1000 ms). If contacts were never fetched, it also shows the
                            // loading dialog, schedules its timeout and requests the contact
                            // feature list.
                            if (!NetworkUtils.getInstance().isNetworkAvailable()
                                    && PreferenceStore2.getInstance().isContactSuccess()) {
                                Logger2.logError(TAG, "login no net---------------");
                                ToastUtils.showToast(R.string.no_network_available);
                            } else {
                                Logger2.logError(TAG, "isLogined() ,isInCheck =false");
                                uiHandler.sendEmptyMessageDelayed(MSG_DISPLAY_DIALOG, 100L);
                                uiHandler.sendEmptyMessageDelayed(MSG_BEGIN_GETCONTACT_DIG, 1000);
                                if (!PreferenceStore2.getInstance().isContactSuccess()) {
                                    showLoadingDialog();
                                    uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_GETCONTACT_DIG, contactTimeoutMs);
                                    Logger2.logError(TAG, "start getcontactlist from main activity---------------");
                                    ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
                                    contactMatchInterface.getContactFeatureList(MainActivity.this,
                                            UserInfoStore.getInstance().getCid(),
                                            UserInfoStore.getInstance().getServiceToken());
                                }
                            }
                        }
                    });
                    // Login success is reported to analytics as soon as isLogined runs, before the
                    // posted work executes.
                    LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                    param.put("login_type", "1");
                    param.put("login_state", "0");
                    param.put("error_msg", "login success");
                    HiAnalyticsManager.onEvent(MainActivity.this, "login_result", param);
                }

                @Override
                public void unLogin() {
                    checkingLogin = false;
                    Logger2.logError(TAG, "unLogin() ,isInCheck =false");
                    NetworkUtils2.clearSession();
                    HiAnalyticsManager.reportLog("goto_Activetivity",
                            "EmuiThremeActivity:checkAuthorToken():unLogin()");

                    gotoActive();
                }
            });
        }
    }

    /**
     * Loads the stored login first. The layout and views are created only for a non-empty user id,
     * and they are created before checkLoginState because its posted work uses them.
     */
    private void readLoginInfo() {
        accountData.loadLoginInfo(this);
        Logger2.logDebug(TAG, "doReadLogin");
        if (!accountData.getUserId().isEmpty()) {
            setContentView(R.layout.activity_main);
            Logger2.logDebug(TAG, "doReadLogin 111");
            initToolbar();
            initContactViews();
            Logger2.logDebug(TAG, "doReadLogin 222");
            checkLoginState();
        } else {
            Logger2.logDebug(TAG, "not find login info");
            HiAnalyticsManager.reportLog("goto_Activetivity",
                    "MainActivity:doReadLogin():userId empty");

            gotoActive();
        }
    }

    private void initPushToken() {
        Logger2.logVerbose(TAG, "getPushToken()");
        PushHelper.requestDeviceToken(this);
    }

    /**
     * Re-reads the long-pressed contact from local contacts on a worker thread. When a number
     * comes back, it copies the JID, last call time, unread count and type from the stored row,
     * updates the name in the recent table and reloads the list.
     */
    private void syncHwContactInfo() {
        if (selectedContact == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactItem contactInfo = ContactResolver.resolveContact(selectedContact.getNumber());
                if (!TextUtils.isEmpty(contactInfo.getNumber())) {
                    contactInfo.setJid(selectedContact.getJid());
                    contactInfo.setLastCallTime(selectedContact.getLastCallTime());
                    contactInfo.setUnreceivedCount(selectedContact.getUnreceivedCount());
                    contactInfo.setContactType(selectedContact.getContactType());
                    RecentContactTable.updateContactNameFrom(selectedContact, contactInfo);
                    uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
                }
            }
        }).start();
    }

    /**
     * Shows the list, hides both placeholders and refills the adapter from scratch. It then shows
     * the no-audio-permission dialog if that is flagged.
     */
    private void showCachedContacts() {
        contactRecycler.setVisibility(View.VISIBLE);
        loginPromptView.setVisibility(View.GONE);
        emptyContactView.setVisibility(View.GONE);
        contactAdapter.clear();
        if (cachedContacts.size() > MAX_CONTACT_NUM_ONE) {
            contactAdapter.addContacts(cachedContacts.subList(0,
                    MAX_CONTACT_NUM_ONE));
        } else {
            contactAdapter.addContacts(cachedContacts);
        }
        contactAdapter.notifyDataSetChanged();
        showCallFailureIfNeeded();
    }

    /**
     * Uploads the selected contact on its own, with AddContactCallback in update mode, so success
     * posts MSG_SYNC_UPDATE instead of opening the group screen. It runs on the caller's thread.
     */
    private void uploadSelectedContact() {
        List<ContactItem> contacts = new ArrayList<>();
        contacts.add(selectedContact);
        ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
        contactMatchInterface.uploadContact(this, 1, UserInfoStore.getInstance(),
                contacts, new AddContactCallback(this, true));

    }

    /**
     * A reload is queued 100 ms after uploadSelectedContact returns; on success, the callback's
     * MSG_SYNC_UPDATE reloads the list again.
     */
    private void uploadContactInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadSelectedContact();
                uiHandler.sendEmptyMessageDelayed(MSG_QUERY_DATABASE, 100);
            }
        }).start();
    }

    /**
     * Opens the system insert-contact screen. It fills in the name when one is set and the number
     * as the phone value, and also passes the number as the email field when it is an email
     * address.
     */
    private void insertToContacts() {
        Intent intent = new Intent(Intent.ACTION_INSERT,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                        "contacts"));
        if (!TextUtils.isEmpty(selectedContact.getName())) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                    selectedContact.getName());
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                selectedContact.getNumber());
        if (ContactUtils.isEmailAddress(selectedContact.getNumber())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
                    selectedContact.getNumber());
        } else if (ContactUtils.isPhoneNumber(selectedContact.getNumber())) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    selectedContact.getNumber());
        }
        startActivity(intent);
    }

    /**
     * Stops with only a log entry when sign-in fails, the account is null or the access token is
     * empty.
     */
    private void loginHms() {
        Logger2.logWarn(TAG, "loginHms");
        HmsSignInManager.getInstance().signIn(result -> {
            Logger2.logWarn(TAG, "loginHms callback StatusCode:" + result.getStatus().getStatusCode());
            if (!result.isSuccess()) {
                HiAnalyticsManager.reportLog(TAG, "loginHms Failed StatusCode:" + result.getStatus().getStatusCode());
                return;
            }
            AbstractAuthAccount authHuaweiId = result.getAuthHuaweiId();
            if (authHuaweiId == null) {
                HiAnalyticsManager.reportLog(TAG, "loginHms Success authHuaweiId == null");
                return;
            }

            String accessToken = authHuaweiId.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                HiAnalyticsManager.reportLog(TAG, "loginHms Success accessToken isEmpty");
                return;
            }

            // When licences have already been queried, each document that is accepted but not yet
            // reported is signed again. The agreement checks send code 144 and the privacy checks
            // send 10035, each clearing its sign flag first. When licences have not been queried,
            // the token is used to query them instead.
            if (AgreementModel.getInstance().isLicensesQueried()) {
                if (AgreementModel.getInstance().isAcceptAgreement()
                        && !AgreementModel.getInstance().isReportAgreement()) {
                    AgreementModel.getInstance().setSignAgreement(false);
                    AgreementModel.getInstance().signAgreementToServer2(accessToken, true,
                            (short) 144,
                            new AgreementModel.DefaultSignCallback(accessToken,
                                    (short) 144));
                }

                if (AgreementModel.getInstance().isAcceptPrivacy()
                        && !AgreementModel.getInstance().isReportPrivacy()) {
                    AgreementModel.getInstance().setSignPrivacy(false);
                    AgreementModel.getInstance().signAgreementToServer2(accessToken, true,
                            (short) 10035,
                            new AgreementModel.DefaultSignCallback(accessToken,
                                    (short) 10035));
                }
            } else {
                AgreementModel.getInstance().queryAllLicenses(accessToken);
            }
        });
    }

    /**
     * With the flag set, meaning contacts exist, an empty list shows the no-contacts layout;
     * before that, the login prompt appears.
     */
    private void showEmptyView() {
        contactRecycler.setVisibility(View.GONE);
        if (PreferenceStore2.getInstance().getFlag()) {
            loginPromptView.setVisibility(View.GONE);
            emptyContactView.setVisibility(View.VISIBLE);
        } else {
            emptyContactView.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads every row on a worker thread and fixes names through syncContactNames. It then posts
     * MSG_DISPLAY_RECENT_CONTACT so that views change on the handler's thread.
     */
    private void loadContactsFromDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cachedContacts = RecentContactTable.getAllContacts();
                syncContactNames();
                uiHandler.sendEmptyMessage(MSG_DISPLAY_RECENT_CONTACT);
            }
        }).start();
    }

    private void checkContactState() {
        Runnable stateRunnable = new Runnable() {
            @Override
            public void run() {
                ContactItem resolvedContact = new ContactItem();
                // Email numbers skip the local contacts lookup, so resolvedContact stays an empty
                // ContactItem.
                boolean isEmailContact = ContactUtils.isEmailAddress(selectedContact.getNumber());
                if (!isEmailContact) {
                    resolvedContact = ContactResolver.resolveContact(selectedContact.getNumber());
                }
                ContactItem recentContact = GroupContactTable.getContact(selectedContact.getNumber());
                // A name from the group table wins over the local contacts name.
                String resolved = recentContact == null ? resolvedContact.getName() : recentContact.getName();
                // hasLocalName is true when editedName is non-empty or the number is an email
                // address. hasHwAccount needs both a non-empty resolved name and a group table
                // entry.
                hasLocalName = !TextUtils.isEmpty(editedName)
                        || isEmailContact;
                hasHwAccount = !TextUtils.isEmpty(resolved);
                hasHwAccount = hasHwAccount && recentContact != null;
                String localName = TextUtils.isEmpty(selectedContact.getName())
                        ? selectedContact.getNumber() : selectedContact.getName();
                displayName = chooseNonEmpty(resolved, localName);

                // Picks one of four dialogs. Both flags lead to the delete-only dialog (104), a
                // local name only to add or delete (105), an account only to insert or delete
                // (106), and neither to add, insert or delete (107).
                if (hasLocalName && hasHwAccount) {
                    uiHandler.sendEmptyMessage(MSG_DISPLAY_INFO_DIALOG);
                } else if (hasLocalName && !hasHwAccount) {
                    uiHandler.sendEmptyMessage(MSG_ADD_CONTACT_DIALOG);
                } else if (!hasLocalName && hasHwAccount) {
                    uiHandler.sendEmptyMessage(MSG_EDIT_CONTACT_DIALOG);
                } else {
                    uiHandler.sendEmptyMessage(MSG_EDIT_CONTACT_ADDED_DIALOG);
                }
            }
        };
        // The lookups run off the handler's thread; the dialog is shown when the posted message is
        // handled.
        new Thread(stateRunnable).start();
    }

    /**
     * Runs on loadContactsFromDb's worker thread and edits cachedContacts in place. A contact
     * found in the group table takes that name when it differs. For example, a stored "Ann" with
     * group name "Anna" becomes "Anna", and the table row is updated with "Ann" passed as the old
     * name.
     */
    private void syncContactNames() {
        if (cachedContacts == null || cachedContacts.isEmpty()) {
            return;
        }
        // When there's a match,update the panel,recentcontact.,db-->recentcontact&grouptable
        for (ContactItem contactInfo : cachedContacts) {
            if (contactInfo == null) {
                continue;
            }
            ContactItem resolved = GroupContactTable.getContact(contactInfo.getNumber());
            if (resolved != null) {
                if (!resolved.getName().equals(contactInfo.getName())) {
                    String original = contactInfo.getName();
                    contactInfo.setName(resolved.getName());
                    RecentContactTable.updateContactName(contactInfo, original);
                }
            } else {
                // A contact missing from the group table is left alone when its name already
                // equals its number. Otherwise the name is replaced by the local contacts name, or
                // cleared when none is found or the number is an email address.
                if (!contactInfo.getName().equals(contactInfo.getNumber())) {
                    String original = contactInfo.getName();
                    String localName = "";
                    if (!ContactUtils.isEmailAddress(contactInfo.getNumber())) {
                        ContactItem detail = ContactResolver.resolveContact(contactInfo.getNumber());
                        if (!TextUtils.isEmpty(detail.getName())) {
                            localName = detail.getName();
                        }
                    }
                    contactInfo.setName(localName);
                    RecentContactTable.updateContactName(contactInfo, original);
                }
            }
        }
    }

    /**
     * Fires once per flagged event, because the flag is cleared before the dialog is shown.
     */
    private void showCallFailureIfNeeded() {
        if (SystemUtils.isMissingCallNoAudioPermission()) {
            SystemUtils.setMissingCallNoAudioPermission(false);
            showCallFailureDlg(getString(R.string.no_audio_permission));
        }
    }

    private void showContactActionsDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(displayName);

        builder.setItems(R.array.dialog_add_edit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //insert friend clicked
                        if (arg1 == 0) {
                            // Item 0 first asks for a name when there is none. With a name, it
                            // uploads only while the group table holds fewer than 100 contacts: 99
                            // gives 100 - 99 = 1 and uploads, while 100 gives 0 and posts
                            // MSG_MAXSELECTONEADD.
                            if (TextUtils.isEmpty(selectedContact.getName())) {
                                showEditNameDialog(displayName);
                            } else if (100 - GroupContactTable.getContactCount() > 0) {
                                if (TextUtils.isEmpty(selectedContact.getName())) {
                                    showEditNameDialog(displayName);
                                } else {
                                    uploadContactInBackground();
                                }
                            } else {
                                uiHandler.sendEmptyMessageDelayed(MSG_MAXSELECTONEADD,
                                        10);
                            }
                        } else if (arg1 == 1) {
                            deleteContact(selectedContact);
                        }
                    }
                });
        AlertDialog addEditDialog = builder.create();
        addEditDialog.show();
    }

    /**
     * Item 0 adds the contact, asking for a name first if it has none.
     */
    private void showContactOptionsDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(displayName);
        builder.setItems(R.array.dialog_far_five,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == 0) {
                            if (TextUtils.isEmpty(selectedContact.getName())) {
                                showEditNameDialog(displayName);
                            } else {
                                uploadContactInBackground();
                            }
                        } else {
                            // Items 1 and 2 shift down to handleContactAction 0 (insert into
                            // system contacts) and 1 (delete).
                            handleContactAction(arg1 - 1);
                        }

                    }
                });
        AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * Used when the contact has both a local name and a group entry, which leaves removal as the
     * only action.
     */
    private void showSendDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(displayName);
        builder.setItems(R.array.dialog_item_edit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Only item 0 deletes the contact.
                        switch (arg1) {
                            case 0:
                                deleteContact(selectedContact);
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * Item indexes go straight to handleContactAction: 0 inserts into system contacts and 1
     * deletes.
     */
    private void showSendOptionsDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(displayName);
        builder.setItems(R.array.dialog_send_contact,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        handleContactAction(arg1);
                    }
                });
        AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * On a rooted device the warning appears only while isRootDialogShown is false, and that flag
     * is set right away. Confirming the warning continues with checkLoginAndDialog; in every other
     * case the login check runs directly.
     */
    private void checkRootAndPermission() {
        if (RootDetect.isRoot() && !PreferenceStore2.getInstance().isRootDialogShown()) {
            showRootTipDialog();
            PreferenceStore2.getInstance().setRootDialogShown(true);
            Logger2.logInfo(TAG, "in checkAndRequestPermission.showUseRootTipDialog()");
        } else {
            checkLoginAndDialog();
        }
    }

    /**
     * Handles the four long-press dialog ids; any other id is passed on to handleMessageId.
     */
    private void handleDialogMessage(int id) {
        switch (id) {
            case MSG_DISPLAY_INFO_DIALOG:
                showSendDialog();
                Logger2.logDebug(TAG, "id = " + "104");
                break;
            case MSG_ADD_CONTACT_DIALOG:
                Logger2.logDebug(TAG, "id = " + "105");
                showContactActionsDialog();
                break;
            case MSG_EDIT_CONTACT_DIALOG:
                Logger2.logDebug(TAG, "id = " + "106");
                showSendOptionsDialog();
                break;
            case MSG_EDIT_CONTACT_ADDED_DIALOG:
                Logger2.logDebug(TAG, "id = " + "107");
                showContactOptionsDialog();
                break;
            default:
                handleMessageId(id);
                break;
        }
    }

    private void handleSystemMessage(int messageId) {
        switch (messageId) {
            // The message text receives EACH_TIME_UPDATE_LIMIT, which is 100.
            case MSG_MAXSELECTONEADD:
                ToastUtils.showToast(MessageFormat.format(
                        getString(R.string.max_select_one_add), EACH_TIME_UPDATE_LIMIT));
                break;
            case MSG_DISMISS_GETCONTACT_DIG:
                // Acts only while the loading dialog is still present; if a status listener
                // already dismissed it, the timeout does nothing.
                if (progressDialog != null) {
                    dismissLoadingDialog();
                    Logger2.logNotice(TAG, "MSG_DISMISS_GETCONTACT_DIG");
                    ToastUtils.showToast(R.string.get_contact_fail);
                    HiAnalyticsManager.reportLog("goto_Activetivity",
                            "MainActivity:failMsg():" + "MSG_DISMISS_GETCONTACT_DIG");

                    gotoActive();
                }
                break;
            case MSG_START_CUTCONTACT_DIG:
                // The shortcut prompt needs reminders turned on, no existing launcher shortcut, no
                // earlier cancel and an activity that is not finishing.
                if (PreferenceStore2.getInstance().isShortcutTipShown()) {
                    cutStartFlag = CommonUtils.hasLauncherShortcut(this);
                    Logger2.logNotice(TAG, "startcutstrold---------------" + cutStartFlag);
                    if (!cutStartFlag && !nextTimeFlag && !isFinishing()) {
                        showCutStartDialog();
                    }
                }
                break;
            case MSG_BEGIN_GETCONTACT_DIG:
                checkVersionUpdate();
                break;
            case MSG_RECENT_CONTACT_FAIL:
                if (!addHwAccountSucceeded) {
                    Show_AddhwAccount_fail_Toast();
                }
                break;
            case MSG_SCAN:
                checkRootAndPermission();
                break;
            default:
                break;
        }
    }

    private void handleMessageId(int id) {
        switch (id) {
            case MSG_DISPLAY_RECENT_CONTACT:
                refreshContactView();
                break;
            case MSG_QUERY_DATABASE:
                loadContactsFromDb();
                break;
            case MSG_CONTACT_DETAIL:
                if (contactForDetail != null
                        && !TextUtils.isEmpty(contactForDetail.getNumber())) {
                    Intent intent = new Intent(this, MainContactActivity.class);
                    Bundle mybundle = new Bundle();
                    mybundle.putSerializable("contact", contactForDetail);
                    // The service token is encoded with TextCodec and passed along with the
                    // serialized contact.
                    mybundle.putString("token", TextCodec.encode(UserInfoStore
                            .getInstance().getServiceToken()));
                    intent.putExtras(mybundle);
                    startActivity(intent);
                }
                break;
            case MSG_SYNC_SUCCESS:
                ToastUtils.showToast(getString(R.string.hwId_toast_sync_update));
                break;
            // Success of a single-contact update shows a toast, reloads the list and refreshes the
            // toolbar, since the callback may have just set the flag.
            case MSG_SYNC_UPDATE:
                ToastUtils.showToast(getString(R.string.group_toast_sync_update));
                uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
                refreshToolbar();
                break;
            default:
                handleSystemMessage(id);
                break;
        }
    }

    /**
     * Shared by the two dialogs that have an insert item; any other index does nothing.
     */
    private void handleContactAction(int arg1) {
        switch (arg1) {
            case 0:
                insertToContacts();
                break;
            case 1:
                deleteContact(selectedContact);
                break;
            default:
                break;
        }
    }

    /**
     * fetchSelf jid
     */
    private void fetchSelfJid() {
        // Requests the online status of the user's own account on a worker thread. SelfJidCallback
        // then compares the returned JID with the stored id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> contacts = new ArrayList<>();
                contacts.add(UserInfoStore.getInstance().getAuthAccount());
                ContactMatchInterface matchInterface = new ContactMatchInterface();
                matchInterface.getOnlineStatus(MainActivity.this, contacts, new SelfJidCallback(MainActivity.this));
            }
        }).start();
    }

    /**
     * On API 26 and later the login service is started as a foreground service; earlier versions
     * use startService.
     */
    public void startLoginXmpp(final Context context) {
        Logger2.logNotice(TAG, "begin loginXmpp");
        final Intent intent = new Intent(context, LoginXmppService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        Logger2.logNotice(TAG, "end loginXmpp");
    }

    /**
     * A null or empty list posts the contact_unchoose toast through MSG_TOAST, which also closes
     * the upload dialog. Otherwise the contacts are uploaded in batch mode, so success opens the
     * group screen. It is called from worker threads.
     */
    private void uploadContacts(final List<ContactItem> contacts) {
        if (contacts == null || contacts.size() == 0) {
            final String errorMsg = getString(R.string.contact_unchoose);
            Message.obtain(uiHandler, MSG_TOAST, errorMsg).sendToTarget();
            return;
        }

        ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
        contactMatchInterface.uploadContact(MainActivity.this, 1, UserInfoStore.getInstance(),
                contacts, new AddContactCallback(MainActivity.this, false));
    }

    private void fetchContactDetail(final ContactItem contact) {
        Runnable fetchRunnable = new Runnable() {
            @Override
            public void run() {
                List<ContactItem> contactList = RecentContactTable.getAllContacts();
                if (contactList != null && contact != null) {
                    // indexOf returns -1 when the tapped contact is no longer in the table; no
                    // contact is opened then.
                    int index = contactList.indexOf(contact);
                    contactForDetail = index >= 0 ? contactList.get(index) : null;
                    if (contactForDetail != null) {
                        int count = contactForDetail.getUnreceivedCount();
                        // A non-zero unread count is set to 0 in the table, and the list reloads
                        // after 500 ms to show the change.
                        if (count > 0) {
                            contactForDetail.setUnreceivedCount(0);
                            RecentContactTable.updateContactUnReceivedCount(contactForDetail);
                            uiHandler.sendEmptyMessageDelayed(MSG_QUERY_DATABASE, 500);
                        }
                    }
                }
                // Sent even when the table could not be read; the handler then reuses whatever
                // contactForDetail held from an earlier tap, and only skips the launch if that is
                // null or has no number.
                uiHandler.sendEmptyMessage(MSG_CONTACT_DETAIL);
            }
        };
        new Thread(fetchRunnable).start();
    }

    /**
     * Skipped while UpdateChecker reports a check in progress. The update SDK's OTA check runs
     * when UpdateAvailability allows it, and UpdateChecker starts when isSameDateAsSaved returns
     * true; both can happen in one call.
     */
    private void checkVersionUpdate() {
        if (!UpdateChecker.getInstance().isChecking()) {
            Logger2.logWarn(TAG, "startCheckVersion");
            if (UpdateAvailability.isAvailable(getApplicationContext())) {
                UpdateSdkAPI.checkClientOTAUpdate(this,
                        new UpdateCheckCallback(),
                        true,
                        1,
                        false);
            }
            if (HuaweiUtils.isSameDateAsSaved()) {
                UpdateChecker.getInstance().startCheck();
            }
        }
    }

    private void showEditNameDialog(String localName) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogContent;
        if (EmuiThemeActivity.isEMUI_3_0_5()) {
            dialogContent = inflater.inflate(R.layout.cms_edit_hwname_emui, null);
        } else {
            dialogContent = inflater.inflate(R.layout.cms_first_add_hw_dialog, null);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(getString(R.string.dialog_hold_int_add));
        builder.setView2(dialogContent);
        final HwEditText editText = (HwEditText) dialogContent
                .findViewById(R.id.cms_edit_hwname);
        HwTextView showNum = (HwTextView) dialogContent.findViewById(R.id.cms_show_num);
        editText.setTextCursorColor(Color.BLUE);
        editText.setTextColor(getColor(R.color.hwspinner_text_color_normal));
        editText.setHintTextColor(getColor(R.color.emui_text_secondary));

        showNum.setText(selectedContact.getNumber());

        // Fills the field with editedName unless it equals the number, ignoring case.
        if (!selectedContact.getNumber().equalsIgnoreCase(editedName)) {
            editText.setText(editedName);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Confirm is enabled only for non-blank text; blank text also dims the button to
                // alpha 0.3.
                boolean isEmpty = s.toString().trim().length() == 0;
                editNameDialog.getButtonByText(R.string.cms_btn_confirm).setEnabled(!isEmpty);
                editNameDialog.getButtonByText(R.string.cms_btn_confirm).setAlpha(isEmpty
                        ? 0.3F
                        : 1.0F);
            }
        });

        builder.setPositiveButton(R.string.cms_btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Without a network connection, the handler posts the no-network toast and does
                // not save. With a connection, the dialog is dismissed and the name is saved on a
                // worker thread.
                if (NetworkUtils.getInstance().isNetworkAvailable()) {
                    arg0.dismiss();
                    saveEditedName(editText.getText().toString());
                } else {
                    Message.obtain(uiHandler, MSG_TOAST, getString(R.string.no_network_available)).sendToTarget();
                }
            }
        });
        builder.setNegativeButton(R.string.cms_cancel, new DismissClickListener());
        editNameDialog = builder.create();
        editNameDialog.setCanceledOnTouchOutside(false);
        editNameDialog.show();

        // The same rule is applied once after show, because the watcher fires only on edits and
        // the buttons are looked up from the shown dialog.
        boolean isEmpty = TextUtils.isEmpty(editText.getText().toString().trim());
        editNameDialog.getButtonByText(R.string.cms_btn_confirm).setEnabled(!isEmpty);
        editNameDialog.getButtonByText(R.string.cms_btn_confirm).setAlpha(isEmpty
                ? 0.3F
                : 1.0F);
        // Clearing these flags lets the edit field bring up the keyboard. The input mode resizes
        // the window for the keyboard and keeps it hidden when the dialog opens.
        editNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        editNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Applies only above API 28. It sets the background colour on the content view and the blue
     * message colour, first through the public message id and then through the private
     * mMessageView field by reflection.
     */
    private void changeProgressStyle(ProgressDialog progressDialog) {
        if (Build.VERSION.SDK_INT > 28) {
            View cancelView = progressDialog.findViewById(android.R.id.content);
            if (cancelView != null) {
                cancelView.setBackground(new ColorDrawable(getResources().getColor(R.color.hwsubheader_bg_color)));
            }
            int progressTextColor = getResources().getColor(R.color.hwtextview_color_blue);
            TextView mMessageView = (TextView) progressDialog.findViewById(android.R.id.message);
            if (mMessageView != null) {
                mMessageView.setTextColor(progressTextColor);
            }
            TextView mMessageTextView = null;
            try {
                // If the reflection fails, it is logged and skipped, and the colour set through
                // the public id remains.
                Field mFiled = ProgressDialog.class.getDeclaredField("mMessageView");
                mFiled.setAccessible(true);
                mMessageTextView = (TextView) mFiled.get(progressDialog);

            } catch (RuntimeException e) {
                Logger2.logDebug(TAG, "changeProgressStyle RuntimeException");
            } catch (Exception e) {
                Logger2.logDebug(TAG, "changeProgressStyle Exception");
            }
            if (mMessageTextView != null) {
                mMessageTextView.setTextColor(progressTextColor);
            }
        }

    }

    /**
     * Unregisters the content observer and closes the name editor; onDestroy calls it.
     */
    private void releaseListeners() {
        if (contentResolver != null && contactObserver != null) {
            contentResolver.unregisterContentObserver(contactObserver);
        }
        if (editNameDialog != null) {
            editNameDialog.dismiss();
            editNameDialog = null;
        }
    }

    @Override
    protected boolean isNeedCheckLoginHwid() {
        return false;
    }

    /**
     * Position 0 opens TestGetContactsActivity and position 1 opens AddHwAccountActivity, each
     * logging operation position + 1 (1 or 2). Higher positions do nothing.
     */
    public void startAddContactActivity(int position) {
        if (position <= 1) {
            HiAnalyticsManager.onUserOperationEvent(this, position + 1);
            Intent intent = new Intent(this, position == 0
                    ? TestGetContactsActivity.class : AddHwAccountActivity.class);
            startActivity(intent);
        }
    }

    private String chooseNonEmpty(String resolvedName, String localName) {
        return !TextUtils.isEmpty(resolvedName) ? resolvedName : localName;
    }

    /**
     * Deletes on a worker thread. Any result other than -1 shows the sync toast, and the list
     * reloads either way.
     */
    private void deleteContact(final ContactItem contact) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int affectedRows = RecentContactTable.deleteContact(contact);
                Logger2.logNotice(TAG, "dele_code:" + affectedRows);
                if (-1 != affectedRows) {
                    uiHandler.sendEmptyMessage(MSG_SYNC_SUCCESS);
                }
                uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
            }
        }).start();
    }

    /**
     * originalName is captured before setName, so the stored row can still be matched after the
     * rename. The contact is renamed, its pinyin and sort key are recomputed, and it is uploaded
     * in update mode before the table row changes and the list reloads.
     */
    private void saveEditedName(String newName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String originalName = selectedContact.getName();
                selectedContact.setName(newName);
                selectedContact.setPinyin(PinyinUtils.toPinyin(newName));
                selectedContact.setSortKey(ContactUtils.buildSortKey(selectedContact.getPinyin()));
                uploadSelectedContact();
                RecentContactTable.updateContactName(selectedContact, originalName);
                uiHandler.sendEmptyMessage(MSG_QUERY_DATABASE);
            }
        }).start();
    }

    /**
     * Reads the selected ids from the extra "hms_sns_ids_list" and requests their user data, with
     * each callback counting one result. For example, with 3 ids where 2 return status 0 and one
     * fails, the failure posts a toast and counts, and whichever result comes last triggers the
     * batch upload of the 2 queued friends.
     */
    private void fetchUserInfo(Intent data) {
        HiAnalyticsManager.reportLog(TAG, "getUserInfo(Intent data)");
        long[] idArray = data.getLongArrayExtra("hms_sns_ids_list");
        expectedAddCount = new SnsUserDataRequest(this, new ResultCallback<UserDataResult>() {
            @Override
            public void onResult(UserDataResult result) {
                Logger2.logWarn(TAG, result.getStatus() + "status");
                Status status = result.getStatus();
                if (status != null) {
                    HiAnalyticsManager.reportLog(TAG,
                            "getUserInfo(Intent data):status.StatusCode=%d",
                            status.getStatusCode());
                    // Status 0 is the only success path; addFriendToDb counts the result itself.
                    if (status.getStatusCode() == 0) {
                        UserData user = result.getUserData();
                        addFriendToDb(user);
                        reportGetContactInfo(true, null, "success");
                    } else {
                        String toastLabel = ResourceStrings.getLabel(0,
                                getApplicationContext());
                        Message.obtain(uiHandler, MSG_TOAST, toastLabel).sendToTarget();
                        reportGetContactInfo(false, "" + status.getStatusCode(),
                                status.getStatusMessage());
                        countAddResult();
                    }
                } else {
                    HiAnalyticsManager.reportLog(TAG, "getUserInfo(Intent data):status==null");
                    // A null status still counts, so the batch does not wait for a result that
                    // never comes.
                    countAddResult();
                }
            }
        }).request(idArray, this);
    }

    /**
     * Handles uploadContact results. It holds the activity weakly, so a pending request does not
     * keep the activity alive, and results are dropped once it is gone. isUpdateOnly true selects
     * MSG_SYNC_UPDATE on success; false selects MSG_GROUP_LAYOUT.
     */
    private static class AddContactCallback implements RequestCallback {
        private WeakReference<MainActivity> activityRef;
        private boolean isUpdateOnly;

        private AddContactCallback(MainActivity activity, boolean isUpdateOnly) {
            this.activityRef = new WeakReference<>(activity);
            this.isUpdateOnly = isUpdateOnly;
        }

        @Override
        public void onError(StatusInfo statusInfo) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The toast shows the generic label with the status code in parentheses; the code and
            // message are logged as a failed add.
            String errorMsg = ResourceStrings.getLabel(0,
                    activity.getApplicationContext())
                    + "(" + statusInfo.getCode() + ")";
            Message.obtain(activity.uiHandler, MSG_TOAST, errorMsg).sendToTarget();
            String failMsg = String.format(Locale.getDefault(),
                    "errCode:%1$d;msg:%2$s",
                    statusInfo.getCode(), statusInfo.getMessage());
            logAddContactEvent(activity, false, failMsg);
        }

        @Override
        public void onFinish(Bundle resultdata) {
            String errorMsg;
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ContractResponse contractResponse = (ContractResponse) resultdata
                    .get("CMSRelation_NAME");
            // A missing response ends the callback without a toast or log.
            if (contractResponse == null) {
                return;
            }
            if (contractResponse.getResultCode() == 0) {
                // Pending contracts mean requests went out, so the shared flag is set and success
                // is logged. showAddResult still runs afterwards and reports any rejected or
                // already-active entries.
                if (contractResponse.getPendingContracts().size() > 0) {
                    PreferenceStore2.getInstance().setFlag();
                    activity.uiHandler.sendEmptyMessage(isUpdateOnly ? MSG_SYNC_UPDATE : MSG_GROUP_LAYOUT);
                    logAddContactEvent(activity, true, "success");
                }
                showAddResult(activity, contractResponse);
            } else {
                errorMsg = ResourceStrings.getLabel(0, activity.getApplicationContext())
                        + "(" + contractResponse.getResultCode() + ")";
                String errMsg = String.format(Locale.getDefault(),
                        "errCode:%1$d;msg:%2$s",
                        contractResponse.getResultCode(),
                        ResourceStrings.getLabel(0,
                                activity.getApplicationContext()));
                reportAddFailure(activity, errMsg, errorMsg);
            }
        }

        /**
         * Chooses the toast from the three lists. Active and rejected together give the actived
         * text, rejected alone gives contact_unchoose, and active alone gives added. When none of
         * these apply and nothing is pending, a generic failure is shown; when only pending
         * entries exist, nothing is shown.
         */
        private void showAddResult(MainActivity activity, ContractResponse contractResponse) {
            if (contractResponse == null) {
                return;
            }
            boolean isActive = contractResponse.getActiveContracts().size() > 0;
            boolean isRejected = contractResponse.getRejectedContracts().size() > 0;
            boolean isPendingEmpty = contractResponse.getPendingContracts().size() == 0;
            if (isActive & isRejected) {
                String errMsg = activity.getString(R.string.cms_add_friend_actived);
                reportAddFailure(activity, activity.getString(R.string.cms_add_friend_actived), errMsg);
            } else if (isRejected) {
                String errMsg = activity.getString(R.string.contact_unchoose);
                reportAddFailure(activity, activity.getString(R.string.contact_unchoose), errMsg);
            } else if (isActive) {
                String errMsg = activity.getString(R.string.cms_add_friend_added);
                reportAddFailure(activity, activity.getString(R.string.cms_add_friend_added), errMsg);
            } else if (isPendingEmpty) {
                reportAddFailure(activity, "Failed to add Huawei ID (unknown)", null);
            }
        }

        /**
         * A null message falls back to cms_request_failure. The failure is logged and shown
         * through MSG_TOAST, which also closes the upload dialog.
         */
        private void reportAddFailure(MainActivity activity, String failEvent, String errMsg) {
            if (errMsg == null) {
                errMsg = activity.getString(R.string.cms_request_failure);
            }
            logAddContactEvent(activity, false, failEvent);
            Message.obtain(activity.uiHandler, MSG_TOAST, errMsg).sendToTarget();
        }

        /**
         * Logs add_contact_type "3" with status "0" for success or "-1" for failure; error_msg is
         * added only when it is not null.
         */
        private void logAddContactEvent(MainActivity activity, boolean success, String errorMsg) {
            LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
            param.put("add_contact_type", "3");
            if (errorMsg != null) {
                param.put("error_msg", errorMsg);
            }
            param.put("add_contact_status", (success ? "0" : "-1"));
            HiAnalyticsManager.onEvent(activity, "add_contact_result", param);
        }
    }

    /**
     * Holds the activity strongly; it is attached only to views inside that activity.
     */
    private static class ToolbarClickListener implements View.OnClickListener {
        private MainActivity activity;

        private ToolbarClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_menu_add_hw_contact:
                    // When contacts exist, the add item opens the group screen; otherwise it opens
                    // the add chooser.
                    if (PreferenceStore2.getInstance().getFlag()) {
                        Intent intent = new Intent(activity,
                                GroupContactsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        activity.showChooseAddGroup();
                    }
                    break;
                case R.id.toolbar_menu_x_phone_settings_item:
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Only logs the update SDK callbacks; no UI reacts to them.
     */
    private static class UpdateCheckCallback implements CheckUpdateCallBack {
        @Override
        public void onMarketInstallInfo(Intent intent) {
            Logger2.logVerbose(TAG, "UpdateSdkAPI onMarketInstallInfo!");
        }

        @Override
        public void onMarketStoreError(int arg0) {
            Logger2.logVerbose(TAG, "UpdateSdkAPI onMarketStoreError!");
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            Logger2.logVerbose(TAG, "UpdateSdkAPI onUpdateInfo!");

        }

        @Override
        public void onUpdateStoreError(int arg0) {
            Logger2.logVerbose(TAG, "UpdateSdkAPI onUpdateStoreError!");
        }
    }

    private static class CancelDismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Compares the first returned JID, with its domain stripped, against the stored id, ignoring
     * case. A mismatch shows the multi-device warning through MSG_TOAST_ERROR, which leaves the
     * upload dialog alone. Errors are only logged.
     */
    private static class SelfJidCallback implements RequestCallback {
        private WeakReference<MainActivity> activityRef;

        public SelfJidCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(StatusInfo statusInfo) {
            Logger2.logError(TAG, "onError GetSelfJIDRequest");
        }

        @Override
        public void onFinish(Bundle resultdata) {
            Logger2.logWarn(TAG, "onFinish GetSelfJIDRequest");
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ContactListResult contactListResult = (ContactListResult) resultdata.get(ContactListResult.RESULT_KEY);
            List<ContactEntry> contacts = null;
            if (contactListResult != null) {
                contacts = contactListResult.getContacts();
            }
            if (contacts != null && !contacts.isEmpty()) {
                // Only the first entry is checked; a null or empty list skips the check.
                String selfJid = SystemUtils.stripDomain(contacts.get(0).getJid());
                if (!UserInfoStore.getInstance().getCid().equalsIgnoreCase(selfJid)) {
                    String errorMsg = String.format(activity.getString(R.string.exit_multi_devices),
                            "1", "2");
                    Message.obtain(activity.uiHandler, MSG_TOAST_ERROR, errorMsg).sendToTarget();
                }
            }
        }
    }
}
