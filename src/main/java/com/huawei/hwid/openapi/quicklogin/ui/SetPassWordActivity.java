/*
 * Shows a page where the user types a password for one account, either setting it (mode 1) or
 * resetting it (any other mode). onCreate restores the login session from the static holder
 * SetPassWordSaveInstance, then initViews finds the launch bundle, reads the account name and mode
 * from it, binds the views through ResourceLoader ids and attaches listeners built with this
 * activity. The remaining package-private methods let those collaborators run the loading spinner,
 * switch button labels and report the outcome.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwid.openapi.quicklogin.LoginSession;
import com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent;
import com.huawei.hwid.openapi.quicklogin.ui.base.Base;
import com.huawei.hwid.openapi.quicklogin.util.ResourceLoader;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.report.EventReporter;
import com.huawei.hwid.openapi.quicklogin.util.report.ReportLogger;

/**
 * Page for setting or resetting the account password.
 */
public class SetPassWordActivity extends Base {
    /**
     * Package-private, like loadingImage, passwordEdit, enterButton, mode and accountName, so
     * other classes in this package, such as the listeners handed this activity, can reach them.
     */
    Handler handler = new ActivityHandler(this);
    String accountName = "";
    private ImageView closeButton;
    ImageView loadingImage;
    private TextView titleView;
    private TextView accountView;
    private TextView resetPasswordHintView;
    EditText passwordEdit;
    Button enterButton;
    int mode; // 1: a password is set for the account; otherwise the password of an existing account is reset.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Catches Error rather than Exception, so a linkage failure on a platform without this
        // method is only logged and the page still opens.
        try {
            setFinishOnTouchOutside(false);
        } catch (Error e) {
            Logger.logError("SetPassWordActivity", e.toString(), e);
        }
        setContentView(ResourceLoader.getLayoutId(this, "ql_set_password"));
        ReportLogger.log("SetPassWordActivity", "remoteass enter setpassword savedInstanceState != null");
        // Must run before initViews, which reads LoginSession.getInstance(); it puts back the
        // session kept in the static holder by an earlier instance of this page.
        LoginSession.setInstance(SetPassWordSaveInstance.getQuickLoginManager());
        initViews();

    }

    private void initViews() {
        // The bundle is looked up in order: the live session, then the holder's saved copy, then
        // the intent's "extra_bundle" extra.
        Bundle bundle = LoginSession.getInstance()
                .getLoginBundle();
        if (null != bundle) {
            ReportLogger.log("SetPassWordActivity", "null != bd setQuickLoginMgrInstance");
            // Storing the session, bundle and account name lets a recreated activity recover them
            // in onCreate and in the else branch below.
            SetPassWordSaveInstance.setQuickLoginManager(LoginSession.getInstance());
            SetPassWordSaveInstance.setSavedBundle(bundle);
            SetPassWordSaveInstance.setAccountName(
                    LoginSession.getInstance().getAccountName());
        } else {
            bundle = SetPassWordSaveInstance.getSavedBundle();
        }
        if ((null == bundle) && (null != getIntent()) && getIntent()
                .hasExtra("extra_bundle")) {
            bundle = getIntent().getBundleExtra("extra_bundle");
        }
        String bundleAccountName = "";
        if (null != bundle) {
            bundleAccountName = bundle.getString("accountName");
            // "ifs" must hold a decimal integer string; with no bundle at all, mode keeps its
            // default 0 and the page shows the reset layout.
            mode = Integer.valueOf(bundle.getString("ifs"));
        }
        accountName = bundleAccountName;
        closeButton = (ImageView) findViewById(ResourceLoader.getViewId(this, "close"));
        loadingImage = (ImageView) findViewById(ResourceLoader.getViewId(this, "loading_image"));
        titleView = (TextView) findViewById(ResourceLoader.getViewId(this, "set_password_title"));
        accountView = (TextView) findViewById(ResourceLoader.getViewId(this, "account"));
        resetPasswordHintView = (TextView) findViewById(ResourceLoader.getViewId(this, "reset_password_hint"));
        passwordEdit = (EditText) findViewById(ResourceLoader.getViewId(this, "set_password"));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        enterButton = (Button) findViewById(ResourceLoader.getViewId(this, "enter_game_btn"));

        accountView.setText(getString(ResourceLoader.getStringId(this, "ql_account")) + bundleAccountName);
        // Needs titleView, resetPasswordHintView and enterButton bound above, so it must stay
        // after the findViewById calls.
        refreshViews();
        closeButton.setOnClickListener(new CloseClickListener2(this));

        enterButton.setOnClickListener(new EnterClickListener(this));
    }

    private void refreshViews() {

        // Mode 1 hides the reset hint; other modes show it
        if (mode == 1) {
            titleView.setText(ResourceLoader.getStringId(this, "ql_set_password_title"));
            resetPasswordHintView.setVisibility(View.GONE);
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name_set_password"));
        } else {
            titleView.setText(ResourceLoader.getStringId(this, "ql_set_password_title_registed"));
            resetPasswordHintView.setVisibility(View.VISIBLE);
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name"));
        }
    }

    @Override
    public void onBackPressed() {
        // The session learns of the cancel before super runs, so the caller gets "hwid_cancel"
        // even if super.onBackPressed throws, which is logged instead of crashing.
        LoginSession.getInstance().notifyResult("hwid_cancel", null);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.logException("SetPassWordActivity", "catch Exception", e);
        }
    }

    final void startLoadingAnimation() {
        // Turns the image about its own centre, 0 to 359 degrees every 1000 ms, repeating forever;
        // the linear interpolator keeps the speed even.
        Animation rotateAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        // findViewById returns null when the layout has no "loading_image" view, so the animation
        // is simply skipped.
        if (loadingImage != null) {
            loadingImage.startAnimation(rotateAnim);
        }
    }

    final void reportResult(int status, Bundle bundle) {

        ReportEvent loginErrorEvent = new ReportEvent(getApplicationContext(), "104");

        loginErrorEvent.setTimestamp(System.currentTimeMillis());

        // Status 100 reports success for accountName, 101 reports an error and any other status
        // returns without reporting, so the event is dropped.
        switch (status) {
            case 100:
                loginErrorEvent.setCode("");
                loginErrorEvent.setAccount(accountName);
                loginErrorEvent.setResult("success");
                EventReporter.getInstance().report(getApplicationContext(), loginErrorEvent);
                return;
            case 101:
                // With no result bundle the error is reported under the account "no_user";
                // otherwise the "err_info" string becomes the result.
                if (bundle == null) {
                    loginErrorEvent.setCode(String.valueOf("0123456789"));
                    loginErrorEvent.setAccount("no_user");
                    loginErrorEvent.setResult("error");
                    EventReporter.getInstance().report(getApplicationContext(), loginErrorEvent);
                } else {
                    loginErrorEvent.setCode(String.valueOf("ret_code"));
                    loginErrorEvent.setAccount(accountName);
                    loginErrorEvent.setResult(bundle.getString("err_info"));
                    EventReporter.getInstance().report(getApplicationContext(), loginErrorEvent);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Idle label once an operation ends; in a non-1 mode it uses the reset-password name, not the
     * generic one refreshViews sets at start.
     */
    final void setButtonTextForMode() {
        if (mode == 1) {
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name_set_password"));
        } else {
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name_reset_password"));
        }
    }

    /**
     * Label shown while the request runs, the counterpart of setButtonTextForMode for the same
     * mode.
     */
    final void setButtonTextInProgress() {
        if (mode == 1) {
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name_setting_password"));
        } else {
            enterButton.setText(ResourceLoader.getStringId(this, "ql_enter_game_btn_name_resetting_password"));
        }
    }

}
