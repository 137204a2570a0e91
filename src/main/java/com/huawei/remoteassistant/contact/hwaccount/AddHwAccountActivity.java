/*
 * Collects an account name and a nickname for a new contact, checks them when the submit button is
 * tapped, and on success stores a ContactEntry in HwAccountStore and runs AddAccountResultCallback
 * on ExecutorManager. The canSubmit flag guards submission. onClick clears it before checking the
 * input and sets it back after each refusal toast. On the accepted path onClick leaves it false,
 * and the static enableSubmit sets it back. onCreate must run before any click, because it looks
 * up the views and attaches the click listeners and the two text watchers.
 */
package com.huawei.remoteassistant.contact.hwaccount;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.sdk.core.callback.ResultCallback;
import com.huawei.remoteassistant.sdk.core.task.executor.ExecutorManager;
import com.huawei.remoteassistant.contact.AccountUtils;
import com.huawei.remoteassistant.contact.ContactEntry;
import com.huawei.remoteassistant.contact.HwAccountManager;
import com.huawei.remoteassistant.contact.HwAccountStore;

import java.util.ArrayList;
import java.util.List;

public class AddHwAccountActivity extends EmuiThemeActivity implements View.OnClickListener {
    private static final String logTag = AddHwAccountActivity.class.getSimpleName();
    EditText accountInput;
    /**
     * Built only when both inputs pass the checks, then handed to HwAccountStore.
     */
    ContactEntry pendingAccount;
    List<ContactEntry> accountList;
    Button submitButton;
    Handler handler;
    ResultCallback callback;
    /**
     * Starts true. While it is false, submit taps fall through and do nothing, so one tap cannot
     * start a second add while the first is being checked or queued.
     */
    boolean canSubmit;
    Handler uiHandler;
    EditText nicknameInput;
    ImageView clearAccountButton;
    ImageView clearNicknameButton;

    public AddHwAccountActivity() {
        this.pendingAccount = null;
        this.accountList = new ArrayList<>();
        this.handler = new Handler();
        this.canSubmit = true;
        this.uiHandler = new AddAccountHandler(this);
        this.callback = new AddAccountCallback(this);
    }

    // Lets the submit button be used again; called from the helper classes of this package.
    static void enableSubmit(AddHwAccountActivity activity) {
        activity.canSubmit = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_clear_btn:
                this.nicknameInput.setText("");
                break;
            case R.id.accountname_clear_btn:
                this.accountInput.setText("");
                break;
            case R.id.addnewkeyoption_btn:
                if (this.canSubmit) {
                    this.canSubmit = false;
                    // An account name passes if AccountUtils sees it as either a phone account or
                    // an email account. If it is neither, the first refusal toast is shown and
                    // submitting is allowed again.
                    if (!AccountUtils.isPhoneAccount(this.accountInput.getText().toString())) {
                        if (!AccountUtils.isEmailAccount(this.accountInput.getText().toString())) {
                            AccountUtils.showToast(this, getString(R.string.refuse_adding_hw_account1));
                            this.canSubmit = true;
                            break;
                        }
                    }
                    if (!HwAccountManager.getInstance().getAccountName().equalsIgnoreCase(this.accountInput.getText().toString().trim())) {
                        // The nickname must contain at least one non-space character. The text
                        // actually stored below is not trimmed.
                        if (!TextUtils.isEmpty(this.nicknameInput.getText().toString().trim())) {
                            this.pendingAccount = new ContactEntry();
                            // Nicknames are cut to their first 20 characters, so a 25-character
                            // nickname keeps 20. The length is measured on the untrimmed text, so
                            // leading spaces count.
                            if (this.nicknameInput.getText().toString().length() > 20) {
                                this.pendingAccount.setNickname(this.nicknameInput.getText().toString().substring(0, 20));
                            } else {
                                this.pendingAccount.setNickname(this.nicknameInput.getText().toString());
                            }
                            // The account name is stored as typed, without trimming.
                            this.pendingAccount.setAccountName(this.accountInput.getText().toString());
                            HwAccountStore.setPendingAccount(this.pendingAccount);
                            // canSubmit stays false here. Only enableSubmit turns it back on.
                            ExecutorManager.getInstance().execute(new AddAccountResultCallback(this));
                            break;
                        }
                        AccountUtils.showToast(this, getString(R.string.refuse_adding_hw_account2));
                        this.canSubmit = true;
                        break;
                    }
                    AccountUtils.showToast(this, getString(R.string.refuse_adding_self_account));
                    this.canSubmit = true;
                    break;
                }
                // Reached when canSubmit is false, so repeated taps are ignored.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addhwaccountactivity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On UI version "23" the orientation is fixed through setRequestedOrientation.
        if (this.uiVersionId.equals("23")) {
            setRequestedOrientation(1);
        }
        this.accountInput = (EditText) findViewById(R.id.addaccountname);
        this.nicknameInput = (EditText) findViewById(R.id.addaccountnickname);
        this.submitButton = (Button) findViewById(R.id.addnewkeyoption_btn);
        this.clearAccountButton = (ImageView) findViewById(R.id.accountname_clear_btn);
        this.clearNicknameButton = (ImageView) findViewById(R.id.nickname_clear_btn);
        this.clearAccountButton.setOnClickListener(this);
        this.clearNicknameButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.accountInput.addTextChangedListener(new AccountTextWatcher(this));
        this.nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated key-down of key code 4 finishes the activity. Every other
        // key goes to the superclass.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // This item id finishes the activity. All other items are left to the superclass.
            case 16908332:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
}
