/*
 * Takes an account (a phone number or email) and a display name, and submits them as a new group
 * contact. The text watchers keep the add button enabled only while both fields are valid.
 * clickAddHwAccount checks everything again, builds a ContactItem, and on a background executor
 * checks for duplicates and the 100-contact limit before uploading through ContactMatchInterface.
 * requestHandler turns the server response into an analytics event and a message for
 * AddSuccessHandler. That handler runs on the main thread, shows the outcome, and returns to
 * GroupContactsActivity. isClicked blocks a second submit while one is in progress.
 */
package com.huawei.remoteassistant.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.CanvasManager;
import unnamed.ContactItem;
import unnamed.ContactUtils;
import unnamed.ContractResponse;
import unnamed.GroupContactTable;
import unnamed.IntentBundleHelper;
import unnamed.NetworkUtils;
import unnamed.PinyinUtils;
import unnamed.PreferenceStore2;
import unnamed.RequestCallback;
import unnamed.ResourceStrings;
import unnamed.StatusInfo;
import unnamed.ExecutorProvider;
import unnamed.ToastUtils;
import unnamed.UserInfoStore;

/**
 * Add Hw Account
 */
public class AddHwAccountActivity extends EmuiThemeActivity implements View.OnClickListener
{
    private static final String TAG = AddHwAccountActivity.class.getSimpleName();

    /**
     * Message code for the full-group case, alongside ADD_SUCCESS_HAND (1) and ADD_FAIL_HAND (3),
     * all handled by AddSuccessHandler.
     */
    private static final int NUM_OVERFLOW = 2;
    
    private HwEditText accountEditText;
    
    private HwButton addButton;
    
    private ImageView inputAccount_cancel;
    
    private ImageView inputAccountName_cancel;
    
    private HwEditText nameEditText;
    
    private static final int ADD_SUCCESS_HAND = 1;
    
    private static final int ADD_FAIL_HAND = 3;
    
    /**
     * Maximum stored name length in characters. Longer names are cut to this many.
     */
    private static final int MAX_NAMETEXT_SIZE = 20;
    
    /**
     * Rebuilt on each submit and then read by the background task, which runs after
     * clickAddHwAccount returns.
     */
    private ContactItem contactsItem = null;
    
    /**
     * The list handed to uploadContact. Each non-duplicate submit appends to it.
     */
    private List<ContactItem> contactsItems = new ArrayList<ContactItem>();
    
    /**
     * Created on the UI thread, so posts from the executor run their toast there.
     */
    private Handler handler = new Handler();
    
    /**
     * True when a submit may start. clickAddHwAccount clears it first, and it is set back on
     * invalid input, own account, empty name, duplicate and full group. After an upload starts it
     * stays false, because both result paths finish the activity.
     */
    private boolean isClicked = true;
    
    private void clickAddHwAccount()
    {
        isClicked = false;
        boolean netstatus = NetworkUtils.getInstance().isNetworkAvailable();
        // With no network, the screen closes after the toast instead of letting the user retry.
        if (!netstatus)
        {
            ToastUtils.showToast(getString(R.string.popup_text_net_unavai), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        if (!(ContactUtils.isValidPhone(accountEditText.getText().toString())
                || ContactUtils.isValidEmail(accountEditText.getText().toString())))
        {
            ToastUtils.showToast(getString(R.string.add_hw_account_invalid));
            isClicked = true;
            return;
        }

        // Hw id
        if (UserInfoStore.getInstance().getAuthAccount().equalsIgnoreCase(accountEditText.getText().toString().trim()))
        {
            ToastUtils.showToast(getString(R.string.add_hw_account_hwid));
            isClicked = true;
            return;
        }

        if (TextUtils.isEmpty(nameEditText.getText().toString().trim()))
        {
            ToastUtils.showToast(getString(R.string.username_overflow_empty));
            isClicked = true;
            return;
        }

        contactsItem = new ContactItem();
        // The untrimmed text is measured, so leading spaces count. For example, a 25-character
        // name is stored as its first 20 characters.
        if (nameEditText.getText().toString().length() > MAX_NAMETEXT_SIZE)
        {
            contactsItem.setName(nameEditText.getText().toString().substring(0,
                    MAX_NAMETEXT_SIZE));
        }
        else
        {
            contactsItem.setName(nameEditText.getText().toString());
        }
        contactsItem.setAccount(accountEditText.getText().toString());
        // A pinyin form of the stored name and a normalized form of the account are saved on the
        // item as well.
        contactsItem.setPinyin(PinyinUtils.toPinyin(contactsItem.getName()));
        contactsItem.setNormalizedAccount(ContactUtils.normalizeNumber(contactsItem.getAccount()));
        
        ExecutorProvider.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The table lookup and count run on the executor thread. The toast and the
                // isClicked reset are posted back to the main thread through handler.
                if (GroupContactTable.containsContact(contactsItem))
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtils.showToast(getString(R.string.add_conflict_information));
                            isClicked = true;
                        }
                    });
                }
                else
                {
                    contactsItems.add(contactsItem);
                    // The group allows at most 100 contacts. For example, with 100 already stored,
                    // num is 0 and the overflow message is sent instead of an upload.
                    int num = 100 - GroupContactTable.getContactCount();
                    if (num > 0)
                    {
                        ContactMatchInterface contactMatchInterface = new ContactMatchInterface();
                        // ADD_SUCCESS_HAND is passed as the request code. Results come back
                        // through requestHandler's onError or onFinish.
                        contactMatchInterface.uploadContact(AddHwAccountActivity.this, ADD_SUCCESS_HAND,
                                UserInfoStore.getInstance(), contactsItems, requestHandler);
                    }
                    else
                    {
                        mAddSuccessHandler.sendEmptyMessage(NUM_OVERFLOW);
                    }
                }
                
            }
        });
    }
    
    RequestCallback requestHandler = new RequestCallback()
    {
        @Override
        public void onError(StatusInfo status)
        {
            // Builds a failure label from a localized label, a colon and the status code. It is
            // sent as the analytics reason; the toast uses the generic add-error text because the
            // message is null.
            final String errorCode = ResourceStrings.getLabel(1, getApplicationContext()) + ":" + status.getCode();
            addFail(errorCode, null);
        }

        // Checked in this order: both active and rejected entries give the mutual-relation text;
        // rejected only gives the conflict text; active only gives the already-active text. With
        // none of these and no pending entries, an "unknown" failure is sent; otherwise nothing is
        // sent. Here & on two booleans gives the same result as &&.
        private void addFail(ContractResponse result) {
            if (result != null) {
                boolean active = result.getActiveContracts().size() > 0;
                boolean refused = result.getRejectedContracts().size() > 0;
                boolean unknown = result.getPendingContracts().size() == 0;
                if (active & refused) {
                    addFail(getString(R.string.add_activity_between_each_other),
                            getString(R.string.add_activity_between_each_other));
                } else if (refused) {
                    addFail(getString(R.string.add_conflict_information),
                            getString(R.string.add_conflict_information));
                } else if (active) {
                    addFail(getString(R.string.add_activity_friendship_already_active),
                            getString(R.string.add_activity_friendship_already_active));
                } else if (unknown) {
                    addFail("Failed to add Huawei ID (unknown)", null);
                }
            }
        }

        private void reportAddHwAccount(boolean success, String reason) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // Analytics fields: add_contact_type is 2 and add_contact_status is "0" on success or
            // "-1" on failure. error_msg is added only when a reason is given, and LinkedHashMap
            // keeps them in insertion order.
            map.put("add_contact_type", String.valueOf(2));  // type=2: HwID
            map.put("add_contact_status", success ? "0" : "-1");
            if (reason != null) {
                map.put("error_msg", reason);
            }
            HiAnalyticsManager.onEvent(getApplicationContext(), "add_contact_result", map);
        }

        // event goes only to analytics and message only to the toast, with a null message replaced
        // by the generic add-error string. Message.obtain sends it to mAddSuccessHandler, so the
        // toast and navigation run on the main thread.
        private void addFail(String event, String message) {
            if (message == null) {
                message = getString(R.string.add_activity_error);
            }
            reportAddHwAccount(false, event);
            Message.obtain(mAddSuccessHandler, ADD_FAIL_HAND, message).sendToTarget();
        }

        @Override
        public void onFinish(Bundle data) {
            // A missing bundle, a missing CMSRelation_NAME response, or a non-zero result code
            // each end as an "unknown" failure.
            if (data != null) {
                ContractResponse result = (ContractResponse) data.get("CMSRelation_NAME");
                if (result != null) {
                    boolean isSuccess = result.getResultCode() == 0;
                    if (isSuccess) {
                        // add contact success
                        if (result.getPendingContracts().size() > 0) {
                            reportAddHwAccount(true, null);
                            PreferenceStore2.getInstance().setFlag();
                            mAddSuccessHandler.sendEmptyMessage(ADD_SUCCESS_HAND);
                        }
                        addFail(result);
                    } else {
                        addFail("unknown", null);
                    }
                } else {
                    addFail("unknown", null);
                }
            } else {
                addFail("unknown", null);
            }
        }
    };
    
    private Handler mAddSuccessHandler = new AddSuccessHandler(this);
    
    /**
     * Holds the activity through a WeakReference so queued messages do not keep a closed screen in
     * memory. Messages that arrive after it is collected are dropped.
     */
    private static class AddSuccessHandler extends Handler
    {

        private WeakReference<AddHwAccountActivity> activityRef;

        private AddSuccessHandler(AddHwAccountActivity addActivity)
        {
            this.activityRef = new WeakReference<AddHwAccountActivity>(addActivity);
        }

        public void handleMessage(Message msg)
        {
            AddHwAccountActivity activity = activityRef.get();
            if(activity == null)
            {
                return;
            }
            switch (msg.what)
            {
                case ADD_SUCCESS_HAND:
                    // The trimmed name is checked, but the stored name was already cut to 20
                    // characters. This toast only tells the user the name was shortened.
                    if (activity.nameEditText.getText().toString().trim().length() > MAX_NAMETEXT_SIZE)
                    {
                        ToastUtils.showToast(activity.getString(R.string.name_less_then_20));
                    }
                    Intent intent = new Intent(activity, GroupContactsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                
                case ADD_FAIL_HAND:
                    // Concatenating with "" turns the object into text. addFail never passes null,
                    // so the toast always has a real message.
                    String e = "" + msg.obj;
                    ToastUtils.showToast(e);
                    // On failure the user is also sent back to GroupContactsActivity, which ends
                    // this attempt.
                    intent = new Intent(activity, GroupContactsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                
                case NUM_OVERFLOW:
                    activity.isClicked = true;
                    // The limit of 100 fills the placeholder in the prompt. isClicked is set back
                    // so the user can change the input and try again.
                    String text =
                        MessageFormat.format(activity.getString(R.string.group_contact_prompt),
                            100);
                    ToastUtils.showToast(text);
                    break;
            
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.add_button:
                // Ignores taps while a submit is in progress, which stops the same contact being
                // uploaded twice.
                if (isClicked)
                {
                    clickAddHwAccount();
                }
                break;
            case R.id.inputAccount_cancel:
                accountEditText.setText("");
                break;
            case R.id.inputAccountName_cancel:
                nameEditText.setText("");
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_by_hwaccount_new);
        initAppbar();
        initViews();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event closes the screen. Repeated events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        
        switch (id)
        {
            // The app bar's up button closes the screen, like back.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
    private void initViews()
    {
        if (getUiVersionId().equals("23"))
        {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        accountEditText = (HwEditText)findViewById(R.id.inputAccount);
        nameEditText = (HwEditText)findViewById(R.id.inputAccountName);
        addButton = (HwButton)findViewById(R.id.add_button);
        // The add button is at least half the display width.
        addButton.setMinWidth(CanvasManager.getDisplayWidth() / 2);
        inputAccount_cancel = (ImageView)findViewById(R.id.inputAccount_cancel);
        inputAccountName_cancel = (ImageView)findViewById(R.id.inputAccountName_cancel);
        accountEditText.setLongClickable(false);
        nameEditText.setLongClickable(false);
        accountEditText.setTextCursorColor(Color.BLUE);
        accountEditText.setTextColor(getColor(R.color.text_title_color_com_emui));
        accountEditText.setHintTextColor(getColor(R.color.emui_hint_text_color));
        nameEditText.setTextCursorColor(Color.BLUE);
        nameEditText.setTextColor(getColor(R.color.text_title_color_com_emui));
        nameEditText.setHintTextColor(getColor(R.color.emui_hint_text_color));
        
        inputAccount_cancel.setOnClickListener(this);
        inputAccountName_cancel.setOnClickListener(this);
        
        addButton.setOnClickListener(this);
        
        accountEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                // Every edit re-evaluates the add button through isEnabled.
                isEnabled();
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                
            }
            
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(text))
                {
                    inputAccount_cancel.setVisibility(View.GONE);
                }
                else
                {
                    inputAccount_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                isEnabled();
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                
            }
            
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                if (TextUtils.isEmpty(text))
                {
                    inputAccountName_cancel.setVisibility(View.GONE);
                }
                else
                {
                    inputAccountName_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the watchers are attached, so prefilling the account triggers them, which
        // updates the clear icon and the add button.
        parseIntentData();
    }
    
    /**
     * Prefills the account field with the caller number passed in the intent.
     */
    private void parseIntentData()
    {
        String callerNum = IntentBundleHelper.getStringExtra(getIntent(), "caller_num");
        if (!TextUtils.isEmpty(callerNum))
        {
            accountEditText.setText(callerNum);
            // With the account prefilled, focus moves to the name field, which is the one still
            // empty.
            nameEditText.setFocusable(true);
            nameEditText.setFocusableInTouchMode(true);
            nameEditText.requestFocus();
        }
    }
    
    public void isEnabled()
    {
        // The button is enabled only when the account passes the phone or email check and the
        // trimmed name is not empty.
        if ((ContactUtils.isValidPhone(accountEditText.getText().toString())
                || ContactUtils.isValidEmail(accountEditText.getText().toString()))
                && !TextUtils.isEmpty(nameEditText.getText().toString().trim()))
        {
            addButton.setEnabled(true);
        }
        else
        {
            addButton.setEnabled(false);
        }
    }
}
