/*
 * Works through a queue of pushed accounts held by MyHmsMessageService, taking one at a time and
 * showing a dialog that asks for a display name before uploading it as a contact through
 * ContactMatchInterface. The upload result arrives on MyRequestHandler, which records an analytics
 * event and posts ADD_SUCCESS or ADD_FAIL to MyHandler. Either message dismisses the dialog, and
 * the dismiss listener then finishes the activity if the queue is empty or shows the next account.
 * Back press and cancel clear the shared queue, so the dismissal that follows ends the flow.
 */
package com.huawei.remoteassistant.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.push.PushMemberInfo;
import com.huawei.remoteassistant.service.MyHmsMessageService;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.CustomDialog;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import unnamed.StatusInfo;
import unnamed.ContractResponse;
import unnamed.NetworkUtils;
import unnamed.UserInfoStore;
import unnamed.ContactResolver;
import unnamed.PreferenceStore2;
import unnamed.ContactUtils;
import unnamed.ContactItem;
import unnamed.RequestCallback;
import unnamed.ToastUtils;
import unnamed.Logger2;

/**
 * Shows one "add to contacts" dialog at a time for accounts queued in
 * MyHmsMessageService.getPushAddrList(). Each dismissal opens the next queued account, and the
 * activity finishes once the queue is empty.
 */
public class PushAddMemberActivity extends Activity {
    private static final String TAG = "PushAddMemberActivity";
    private MyRequestHandler myRequestHandler;
    /**
     * Account for the dialog now on screen; a fresh item replaces it for each queue entry, and
     * addRequest fills in its name just before upload.
     */
    private ContactItem addContactsItem;
    /**
     * showPushAdded checks whether this dialog is showing so that a second dialog is never stacked
     * over the first.
     */
    private CustomDialog addGroupDialog;
    private MyHandler myHandler;

    @Override
    public void onBackPressed() {
        // Drops every account still queued, so none of them is shown again once this activity
        // closes.
        MyHmsMessageService.getPushAddrList().clear();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is added to the window, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both handlers are created before showPushAdded, because the dialog buttons and the
        // upload callback post to them.
        myHandler = new MyHandler(this);
        myRequestHandler = new MyRequestHandler(this);
        showPushAdded();
    }

    /**
     * Copies the typed name into the current item and uploads it as a one-item list; the result
     * comes back asynchronously through myRequestHandler.
     */
    private void addRequest(String name) {
        List<ContactItem> contactItems = new ArrayList<>();
        addContactsItem.setName(name);
        contactItems.add(addContactsItem);
        new ContactMatchInterface().uploadContact(this, 1, UserInfoStore.getInstance(), contactItems,
                myRequestHandler);
    }

    /**
     * Dismissal fires the listener set in showAddGroupDialog, which is what moves the queue
     * forward.
     */
    private void dismissDialog() {
        if (addGroupDialog != null && addGroupDialog.isShowing()) {
            addGroupDialog.dismiss();
        }
    }

    private void showAddGroupDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view;
        // Either layout must contain the group_name and hw_dialog_basic_summary views, since the
        // lookups and casts below depend on them.
        if (EmuiThemeActivity.isEMUI_3_0_5()) {
            view = layoutInflater.inflate(R.layout.dialog_group_name_for_contact2, null);
        } else {
            view = layoutInflater.inflate(R.layout.dialog_group_name_for_contact, null);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle3(getString(R.string.add_to_contacts));
        builder.setView2(view);
        HwEditText nameInput = (HwEditText) view.findViewById(R.id.group_name);
        TextView dialogSummary = (HwTextView) view.findViewById(R.id.hw_dialog_basic_summary);
        nameInput.setTextCursorColor(Color.BLUE);
        nameInput.setTextColor(getColor(R.color.black_85));
        nameInput.setHintTextColor(getColor(R.color.black_45));
        dialogSummary.setText(addContactsItem.getAccount());
        // Prefill the input with the local contact name for this account, if there is one
        String oriName = "";
        // An empty account leaves oriName as "", so the input starts blank.
        if (!ContactUtils.isEmpty(addContactsItem.getAccount())) {
            oriName = ContactResolver.resolve(addContactsItem.getAccount()).getName();
        }
        // When the resolved name is just the account text (compared ignoring case), the input
        // stays blank so the user types a real name; otherwise the local name is prefilled.
        if (!addContactsItem.getAccount().equalsIgnoreCase(oriName)) {
            nameInput.setText(oriName);
        }
        // The watcher is added after setText, so the prefill never triggers it; the initial button
        // state is set separately after show.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "  " trims to length 0, disabling save at alpha 0.3; "Ann" enables it
                // at alpha 1.0.
                boolean isContent = s.toString().trim().length() != 0;
                addGroupDialog.getButtonByText(R.string.hwc_save_phone_btn_yes).setEnabled(isContent);
                addGroupDialog.getButtonByText(R.string.hwc_save_phone_btn_yes).setAlpha(isContent ? 1.0f : 0.3f);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // clickType 0 selects the save branch and -1 the cancel branch in MyDialogOnclickListener.
        builder.setPositiveButton(R.string.hwc_save_phone_btn_yes, new MyDialogOnclickListener(this, nameInput, 0));
        builder.setNegativeButton(R.string.hwc_save_phone_btn_cancel, new MyDialogOnclickListener(this, nameInput, -1));
        addGroupDialog = builder.create();
        // Touches outside the dialog do not close it, so the dialog cannot be dismissed without
        // passing through its listeners.
        addGroupDialog.setCanceledOnTouchOutside(false);
        addGroupDialog.show();
        String resultText = nameInput.getText().toString().trim();
        // Here isContent is true when the text is empty, so the alpha and enabled values below are
        // inverted compared with the watcher.
        boolean isContent = TextUtils.isEmpty(resultText);
        addGroupDialog.getButtonByText(R.string.hwc_save_phone_btn_yes).setEnabled(!isContent);
        addGroupDialog.getButtonByText(R.string.hwc_save_phone_btn_yes).setAlpha(isContent ? 0.3f : 1.0f);
        // Each dismissal, whether after a result or after cancel, either ends the activity or
        // shows the next queued account.
        addGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MyHmsMessageService.getPushAddrList().isEmpty()) {
                    finish();
                } else {
                    showPushAdded();
                }
            }
        });
        // Clearing these flags lets the dialog window take focus and use the soft keyboard, so the
        // name field can be edited.
        addGroupDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard stays hidden when the dialog opens, and the window resizes once it appears.
        addGroupDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showPushAdded() {
        List pushAddrs = MyHmsMessageService.getPushAddrList();
        Logger2.log(TAG, "pushAddrs size(before)=" + pushAddrs.size());
        if (pushAddrs.size() > 0) {
            // Returns before removing anything, so the entry waits in the queue until the current
            // dialog is dismissed.
            if (addGroupDialog != null && addGroupDialog.isShowing()) {
                return;
            }
            // Takes the oldest entry; the cast requires every queued element to be a
            // PushMemberInfo.
            String account = ((PushMemberInfo) pushAddrs.remove(0)).getAccount();
            // An entry with an empty account is consumed without a dialog being shown.
            if (!TextUtils.isEmpty(account)) {
                Logger2.log(TAG, "pushAddrs size=" + pushAddrs.size());
                addContactsItem = new ContactItem();
                addContactsItem.setName("");
                addContactsItem.setAccount(account);
                showAddGroupDialog();
            }
        }
    }

    /**
     * Holds the activity weakly, so a click that arrives after the activity is gone does nothing.
     */
    private static class MyDialogOnclickListener implements DialogInterface.OnClickListener {
        private int clickType;
        private WeakReference<PushAddMemberActivity> activityRef;
        private EditText nameInput;

        private MyDialogOnclickListener(PushAddMemberActivity activity, EditText nameInput, int clickType) {
            this.clickType = clickType;
            this.activityRef = new WeakReference<>(activity);
            this.nameInput = nameInput;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PushAddMemberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (clickType == 0) {
                if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                    ToastUtils.showToastWithDuration(activity.getString(R.string.network_error_new), Toast.LENGTH_SHORT);
                    // Without a network the activity closes and the queue is left as it is.
                    activity.finish();
                } else {
                    // The dialog stays open here; MyHandler dismisses it once the upload result
                    // arrives.
                    activity.addRequest(nameInput.getText().toString());
                }
            } else if (clickType == -1) {
                // Clearing before dismissing makes the dismiss listener see an empty queue and
                // finish instead of opening the next account.
                MyHmsMessageService.getPushAddrList().clear();
                dialog.dismiss();
            }
        }
    }

    /**
     * Created in onCreate with no Looper argument, so messages are handled on the main thread
     * where the dialog and toasts live.
     */
    private static class MyHandler extends Handler {
        private static final int ADD_SUCCESS = 0;
        private static final int ADD_FAIL = -1;
        private WeakReference<PushAddMemberActivity> activityRef;

        private MyHandler(PushAddMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushAddMemberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case ADD_SUCCESS:
                    ToastUtils.showToast(activity.getString(R.string.added_successful));
                    activity.dismissDialog();
                    break;
                case ADD_FAIL:
                    // String concatenation turns a null obj into the text "null".
                    ToastUtils.showToast("" + msg.obj);
                    activity.dismissDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private static class MyRequestHandler implements RequestCallback {
        private WeakReference<PushAddMemberActivity> activityRef;

        private MyRequestHandler(PushAddMemberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The LinkedHashMap keeps keys in insertion order: add_contact_type, then error_msg if
         * present, then add_contact_status ("0" for success, "-1" for failure).
         */
        private void reportHwFriend(PushAddMemberActivity activity, boolean isSuccess, String errorMsg) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("add_contact_type", "3");
            if (errorMsg != null) {
                map.put("error_msg", errorMsg);
            }
            map.put("add_contact_status", isSuccess ? "0" : "-1");
            HiAnalyticsManager.onEvent(activity, "add_contact_result", map);
        }

        @Override
        public void onError(StatusInfo statusInfo) {
            PushAddMemberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (statusInfo != null) {
                // Example: code 401 yields the failure text followed by "(401)", which MyHandler
                // shows as a toast.
                String format = activity.getString(R.string.mc_ads_fail) + "(" + statusInfo.getCode() + ")";
                Message.obtain(activity.myHandler, MyHandler.ADD_FAIL, format).sendToTarget();
                reportHwFriend(activity, false,
                        String.format(Locale.getDefault(), "errCode:%1$d;msg:%2$s", statusInfo.getCode(), statusInfo.getMessage()));
            } else {
                // The empty outMsg is kept as is, because only a null outMsg falls back to the
                // default string, so the toast shows an empty message.
                addFail(activity, "unknown err(ErrorStatus==null)", "");
            }
        }

        @Override
        public void onFinish(Bundle bundle) {
            PushAddMemberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ContractResponse response = (ContractResponse) bundle.get("CMSRelation_NAME");
            if (response != null) {
                if (response.getResultCode() == 0) {
                    // A non-empty pending list counts as success: a flag is stored, a success
                    // toast is queued and the event is reported.
                    if (response.getPendingContracts().size() > 0) {
                        PreferenceStore2.getInstance().setFlag();
                        activity.myHandler.sendEmptyMessage(MyHandler.ADD_SUCCESS);
                        reportHwFriend(activity, true, "success");
                    }
                    // Also runs after success; with pending entries present nr is 0, so a failure
                    // is posted only if active or rejected entries exist too.
                    addFail(activity, response);
                } else {
                    // Example: result code 5 reports "errCode:5;msg:" plus the failure text, and
                    // the toast shows the text alone.
                    String msg = activity.getString(R.string.mc_ads_fail);
                    addFail(activity,
                            String.format(Locale.getDefault(), "errCode:%1$d;msg:%2$s", response.getResultCode(), msg),
                            msg);
                }
            } else {
                addFail(activity, "unknown err(SNSAddOrDelRelation==null)", "");
            }
        }

        /**
         * Records the failure event, then posts ADD_FAIL, which shows msg and dismisses the
         * dialog.
         */
        private void addFail(PushAddMemberActivity activity, String errorCode, String outMsg) {
            String msg;
            // Only null triggers the fallback; an empty outMsg is passed through unchanged.
            msg = outMsg == null ? activity.getString(R.string.samsung_kies_process_result_losdata) : outMsg;
            reportHwFriend(activity, false, errorCode);
            Message.obtain(activity.myHandler, MyHandler.ADD_FAIL, msg).sendToTarget();
        }

        // Reports a failure depending on which relation lists of the response are filled
        private void addFail(PushAddMemberActivity activity, ContractResponse response) {
            if (response != null) {
                int nr = 0;
                int rr = 0;
                int ar = response.getActiveContracts().size() > 0 ? 1 : 0;
                if (response.getRejectedContracts().size() > 0) {
                    rr = 1;
                }
                if (response.getPendingContracts().size() == 0) {
                    nr = 1;
                }
                String msg;
                // Checked in priority order: active and rejected together, then rejected, then
                // active, then no pending. Example: one active, none rejected, none pending gives
                // ar=1, rr=0, nr=1, so the active-relation message is used.
                if ((ar & rr) != 0) {
                    msg = activity.getString(R.string.mc_ads_fail_pending);
                    addFail(activity, activity.getString(R.string.mc_ads_fail_pending), msg);
                } else if (rr != 0) {
                    msg = activity.getString(R.string.mc_ads_fail_blocklist);
                    addFail(activity, activity.getString(R.string.mc_ads_fail_blocklist), msg);
                } else if (ar != 0) {
                    msg = activity.getString(R.string.mc_ads_fail_active);
                    addFail(activity, activity.getString(R.string.mc_ads_fail_active), msg);
                } else if (nr != 0) {
                    // The null outMsg makes the toast show the fallback resource string.
                    addFail(activity, "Failed to add Huawei ID (unknown)", null);
                }
            }
        }
    }
}
