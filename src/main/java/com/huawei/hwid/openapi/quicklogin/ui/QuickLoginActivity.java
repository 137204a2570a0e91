package com.huawei.hwid.openapi.quicklogin.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwid.openapi.quicklogin.LoginSession;
import com.huawei.hwid.openapi.quicklogin.constant.UrlConstants;
import com.huawei.hwid.openapi.quicklogin.core.request.callback.RequestCallback;
import com.huawei.hwid.openapi.quicklogin.core.request.result.ResultUtil;
import com.huawei.hwid.openapi.quicklogin.datatype.StatisticInfo;
import com.huawei.hwid.openapi.quicklogin.policy.PolicyManager;
import com.huawei.hwid.openapi.quicklogin.result.ResultSender;
import com.huawei.hwid.openapi.quicklogin.ui.base.Base;
import com.huawei.hwid.openapi.quicklogin.ui.dialog.WebDialog;
import com.huawei.hwid.openapi.quicklogin.util.FileUtil;
import com.huawei.hwid.openapi.quicklogin.util.PhoneUtil;
import com.huawei.hwid.openapi.quicklogin.util.PolicyFileUtil;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;
import com.huawei.hwid.openapi.quicklogin.util.SimUtil;
import com.huawei.hwid.openapi.quicklogin.util.common.StatisticReporter;
import com.huawei.hwid.openapi.quicklogin.util.common.SystemUtil;
import com.huawei.hwid.openapi.quicklogin.util.log.IntentLogUtil;
import com.huawei.hwid.openapi.quicklogin.util.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QuickLoginActivity extends Base
{
  private ImageView closeImage;
  private RelativeLayout quickLoginLayout;
  private RelativeLayout loadingLayout;
  private ImageView divideLine1;
  private ImageView hwLogo;
  private LinearLayout beforeLoadingLayout;
  private RelativeLayout bodyLayout;
  private RelativeLayout errorLayout;
  private CheckBox checkAgree;
  private RelativeLayout footerLayout;
  private ImageView loadingImage;
  TextView agreementText;
  private RelativeLayout gameLoginFooter;
  private ImageView divideLine2;
  private boolean gameLoginBtn = false;
  private Timer timer;
  private static int maxCountdown = 30;
  private WebDialog webDialog;
  boolean usedByHuaweiOwn = false;
  String packName = "";
  static int loginRequestCode = 101;
  private PolicyDialog policyDialog;
  String policyType;
  String htmlFileName;
  String htmlDir;
  Handler handler = new LoginHandler(this);

  int countdown = maxCountdown;
  TimerTask timerTask;
  LinearLayout waitingLayout = null;
  LinearLayout contentLayout = null;
  LinearLayout retryLayout = null;
  LinearLayout policyBtnLayout = null;
  Button privacyRetryButton = null;
  WebView webView = null;
  private WebSettings webSettings;
  Thread thread = null;

  RequestCallback loginCallback = new LoginCallback(this);

  /**
   * State 0 shows the loading UI and locks all input, state 1 shows the error window and stops the
   * session, and state 2 restores the idle, clickable form. Any other value changes nothing.
   * Visibility 0 is VISIBLE and 8 is GONE.
   */
  private void showState(int state)
  {
    switch (state) {
    case 0:
      this.bodyLayout.setVisibility(0);
      this.loadingLayout.setVisibility(0);
      this.footerLayout.setVisibility(0);
      this.divideLine1.setVisibility(0);
      this.hwLogo.setVisibility(0);
      this.closeImage.setVisibility(0);
      if (this.gameLoginBtn) {
        this.gameLoginFooter.setVisibility(0);
        this.divideLine2.setVisibility(0);
      }

      this.beforeLoadingLayout.setVisibility(8);
      this.errorLayout.setVisibility(8);
      this.quickLoginLayout.setClickable(false);
      this.footerLayout.setClickable(false);
      this.checkAgree.setClickable(false);
      // The box is forced to checked while loading, since login only starts after checkAgreed
      // passed.
      this.checkAgree.setChecked(true);
      setPolicyLinks(false);
      this.gameLoginFooter.setClickable(false);

      startLoadingAnimation();
      break;
    case 1:
      this.bodyLayout.setVisibility(8);

      this.errorLayout.setVisibility(0);
      this.divideLine1.setVisibility(8);
      this.divideLine2.setVisibility(8);
      this.hwLogo.setVisibility(8);
      this.closeImage.setVisibility(8);
      if (this.gameLoginBtn) {
        this.gameLoginFooter.setVisibility(8);
      }
      this.footerLayout.setVisibility(8);

      // Stopping the session before resetTimerTask means the fresh task is not scheduled here, so
      // the countdown stays idle until startLoadingAnimation runs again.
      LoginSession.getInstance().stop();
      resetTimerTask();

      break;
    case 2:
      this.bodyLayout.setVisibility(0);
      this.beforeLoadingLayout.setVisibility(0);

      this.footerLayout.setVisibility(0);
      this.divideLine1.setVisibility(0);
      this.hwLogo.setVisibility(0);
      this.closeImage.setVisibility(0);
      if (this.gameLoginBtn) {
        this.gameLoginFooter.setVisibility(0);
        this.divideLine2.setVisibility(0);
      }
      this.loadingLayout.setVisibility(8);
      this.errorLayout.setVisibility(8);
      this.quickLoginLayout.setClickable(true);
      this.footerLayout.setClickable(true);
      this.checkAgree.setClickable(true);
      setPolicyLinks(true);

      this.gameLoginFooter.setClickable(true);

      resetTimerTask();
      break;
    }
  }

  /**
   * Skipped when running inside the com.huawei.hwid package itself. Op 1 and 3 read bundle without
   * a null check, so callers must pass a bundle for them. Ops 33 and 34 accept null and then
   * record "no_user". Other ops report with no result set.
   */
  final void reportStatistic(int op, Bundle bundle)
  {
    if (!"com.huawei.hwid".equals(getPackageName())) {
      StatisticInfo info = new StatisticInfo(
        getApplicationContext(), "2");
      info.setTime(System.currentTimeMillis());
      switch (op) {
      case 1:
      case 3:
        info.setErrorCode("");
        info.setAccountName(bundle.getString("accountName"));
        info.setResult("success");
        break;
      case 33:
        info.setResult("sms_auth_error");
        if (bundle != null) {
          info.setErrorCode(String.valueOf(ResultUtil.getErrorCode(bundle)));
          info.setAccountName(bundle.getString("accountName"));
        } else {
          info.setErrorCode("0123456789");
          info.setAccountName("no_user");
        }
        break;
      case 34:
        info.setResult("get_access_code_error");
        if (bundle != null) {
          info.setErrorCode(String.valueOf(ResultUtil.getErrorCode(bundle)));
          info.setAccountName(bundle.getString("accountName"));
        } else {
          info.setErrorCode("0123456789");
          info.setAccountName("no_user");
        }
        break;
      }

      StatisticReporter.getInstance().reportResult(getApplicationContext(), info);
    }
  }

  public static void setClickableSpan(TextView textView, String appendText, ClickableSpan clickListener)
  {
    // Rebuilds the spannable from the current text each call, so spans set by earlier calls carry
    // over only if getText still returns them. setPolicyLinks relies on this to stack two links.
    SpannableString sps = new SpannableString(textView.getText());
    int i = textView.getText().toString().indexOf(appendText);
    // The span flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not
    // join the link. The appendText must already occur in the view's text, because indexOf returns
    // -1 otherwise and setSpan then gets an invalid range.
    sps.setSpan(clickListener, i, i + appendText.length(), 33);
    textView.setText(sps);
    // Without LinkMovementMethod the ClickableSpan never receives taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void setAgreementText(boolean flag)
  {
    this.agreementText.setText(getString(ResourceUtil.getStringId(this, "ql_check_aggree"), new Object[] { getString(ResourceUtil.getStringId(this, "ql_service_aggreement")), getString(ResourceUtil.getStringId(this, "ql_privacy_policy")) }));

    setPolicyLinks(flag);
  }

  private void requestPhonePermission()
  {
    if (checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
      requestPermissions(new String[] { "android.permission.READ_PHONE_STATE" }, 10002);
    } else {
      PhoneUtil.initDeviceId(this);
      PhoneUtil.initSimInfo(this);
    }
  }

  /**
   * Called again on every state change, so the links are replaced with listeners holding the new
   * flag. State 0 passes false and state 2 passes true, which ties the links to the same clickable
   * rule as the other controls.
   */
  private void setPolicyLinks(boolean flag) {
    setClickableSpan(this.agreementText, 
      getString(ResourceUtil.getStringId(this, "ql_service_aggreement")), new AgreementSpanListener(this, this, "1", flag));
    setClickableSpan(this.agreementText, 
      getString(ResourceUtil.getStringId(this, "ql_privacy_policy")), new AgreementSpanListener(this, this, "2", flag));
  }

  private static boolean hasHuaweiAccount(Context ctx) {
    Account[] accounts = AccountManager.get(ctx).getAccountsByType(
      "com.huawei.hwid");

    return (accounts != null) && (accounts.length > 0);
  }

  private void initViews()
  {
    this.quickLoginLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "quick_login_comp")));
    this.beforeLoadingLayout = ((LinearLayout)findViewById(ResourceUtil.getId(this, "befor_loading")));
    this.loadingLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "loading")));
    this.loadingImage = ((ImageView)findViewById(ResourceUtil.getId(this, "loading_image")));
    this.footerLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "quick_login_footer")));
    this.bodyLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "quick_login_body")));
    this.errorLayout = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "error_window")));
    this.divideLine1 = ((ImageView)findViewById(ResourceUtil.getId(this, "divide_line1")));
    this.divideLine2 = ((ImageView)findViewById(ResourceUtil.getId(this, "divide_line2")));
    this.hwLogo = ((ImageView)findViewById(ResourceUtil.getId(this, "hw_logo")));
    this.closeImage = ((ImageView)findViewById(ResourceUtil.getId(this, "close")));
    this.checkAgree = ((CheckBox)findViewById(ResourceUtil.getId(this, "check_aggree")));

    this.agreementText = ((TextView)findViewById(ResourceUtil.getId(this, "intro_agent")));
    this.agreementText.setText(getString(ResourceUtil.getStringId(this, "ql_check_aggree")));
    setAgreementText(true);
    this.gameLoginFooter = ((RelativeLayout)findViewById(ResourceUtil.getId(this, "game_login_footer")));
    initListeners();
    this.htmlDir = FileUtil.getPolicyDir(this);
  }

  private void initListeners()
  {
    // quick login is only offered for a ready SIM whose subscriber id starts with China's country code 460
    if ((SimUtil.isSimReady(getApplicationContext(), -999)) && 
      (PhoneUtil.getSubscriberId(getApplicationContext(), -999).startsWith("460"))) {
      this.quickLoginLayout.setOnClickListener(new QuickLoginClickListener(this));
    }
    else {
      // -7829368 is Color.GRAY, a sign that quick login is unavailable because no click listener
      // is attached.
      this.quickLoginLayout.setBackgroundColor(-7829368);
      Toast.makeText(getApplicationContext(), getResources().getString(ResourceUtil.getStringId(getApplicationContext(), "ql_check_no_sim")), 0).show();
    }

    if (this.gameLoginBtn) {
      this.divideLine2.setVisibility(View.VISIBLE);
      this.gameLoginFooter.setVisibility(View.VISIBLE);
      this.gameLoginFooter.setOnClickListener(new GameLoginClickListener(this));
    } else {
      this.gameLoginFooter.setVisibility(View.GONE);
    }
    this.footerLayout.setOnClickListener(new FooterClickListener(this));

    this.closeImage.setOnClickListener(new CloseClickListener(this));
    Button cancel = (Button)findViewById(ResourceUtil.getId(this, "cancel"));
    Button retry = (Button)findViewById(ResourceUtil.getId(this, "retry"));
    cancel.setOnClickListener(new CancelClickListener(this));
    retry.setOnClickListener(new RetryClickListener(this));
  }

  final boolean checkAgreed() {
    boolean flag = true;
    if (!this.checkAgree.isChecked()) {
      Toast.makeText(this, 
        getString(ResourceUtil.getStringId(this, "ql_please_check_aggree")), 1)
        .show();

      flag = false;
    }
    return flag;
  }

  final void showLoadingDialog()
  {
    // The session must already hold an account bundle with "accountName" and "ifs", otherwise this
    // throws or puts "null" in the URL.
    Bundle bundle = LoginSession.getInstance().getAccountBundle();

    String pkg = getApplicationContext().getPackageName();
    // The client type sent to the server depends on whether the host package is com.huawei.hwid
    // ("7") or any other app ("2090").
    String reqClientType = "2090";
    if (pkg.equalsIgnoreCase("com.huawei.hwid")) {
      reqClientType = "7";
    }
    String url = UrlConstants.QUICK_LOGIN_URL + "mobilephone=" + 
      bundle.getString("accountName") + "&" + 
      "smsAuthCode=" + LoginSession.getInstance().getSmsAuthCode() + "&" + 
      "reqClientType=" + reqClientType + 
      "&" + 
      "ifSetPassword=" + bundle.getString("ifs") + 
      "&" + "lang=zh-cn";

    this.webDialog = new WebDialog(this, url);
    // The dialog cannot be dismissed by back or outside touch. It is closed only by dismiss, as
    // finish does.
    this.webDialog.setCancelable(false);
    this.webDialog.show();
  }

  private void startLoadingAnimation()
  {
    // Type 1 is Animation.RELATIVE_TO_SELF, so 0.5/0.5 spins around the image centre. 359 rather
    // than 360 keeps the repeat from showing the same frame twice. -1 means repeat forever.
    RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, 
      1, 0.5F, 
      1, 0.5F);

    animation.setDuration(1000L);
    animation.setRepeatCount(-1);
    animation.setInterpolator(new LinearInterpolator());
    if (this.loadingImage != null) {
      this.loadingImage.startAnimation(animation);
    }

    // One Timer is reused for the activity's life. finish cancels it and sets it to null, so it is
    // recreated only if loading starts again before then.
    if (this.timer == null) {
      this.timer = new Timer();
    }
    // A TimerTask cannot be scheduled twice, so a new task must be built before every schedule
    // call. It ticks every 1000 ms from now.
    resetTimerTask();
    this.timer.schedule(this.timerTask, 0L, 1000L);
  }

  /**
   * Cancels any earlier task, builds a fresh one, marks the session running and restores the
   * countdown to maxCountdown. With 30 and one tick per second, that is about 30 s of loading.
   */
  private void resetTimerTask()
  {
    if (this.timerTask != null) {
      this.timerTask.cancel();
      this.timerTask = null;
    }

    this.timerTask = new LoadingTimerTask(this);

    LoginSession.getInstance().setRunning(true);
    this.countdown = maxCountdown;
  }

  /**
   * A new dialog is created on every call. The cached file path is dir + file name + ".html", the
   * same path showWebContent loads from. A download is started only when no cached policy exists,
   * and its result arrives through loginCallback.
   */
  final void loadPolicy() {
    this.policyDialog = createPolicyDialog();
    showWaiting();
    if (PolicyManager.getCachedPolicy(this, this.policyType) == null) {
      // htmlFileName is set inside createPolicyDialog, so the dialog must be created before this
      // path is built.
      PolicyManager.setSavePath(this.htmlDir + this.htmlFileName + ".html");
      PolicyManager.downloadPolicy(this, this.policyType, this.loginCallback);
      this.retryLayout.setVisibility(8);
      this.waitingLayout.setVisibility(0);
      this.privacyRetryButton.setVisibility(8);
      this.policyBtnLayout.setVisibility(8);
    } else {
      showWebContent();
    }
  }

  final void showPolicyRetry() {
    this.retryLayout.setVisibility(0);
    this.waitingLayout.setVisibility(8);
    this.contentLayout.setVisibility(8);
    this.privacyRetryButton.setVisibility(8);
    this.policyBtnLayout.setVisibility(0);
  }

  private void showWaiting() {
    this.retryLayout.setVisibility(8);
    this.waitingLayout.setVisibility(0);
    this.contentLayout.setVisibility(8);
    this.privacyRetryButton.setVisibility(8);
    this.policyBtnLayout.setVisibility(8);
  }

  final void showWebContent() {
    this.contentLayout.setVisibility(8);
    this.webView.loadUrl("file:///" + this.htmlDir + this.htmlFileName + ".html");
    this.webView.setWebViewClient(new PolicyWebViewClient(this));
  }

  private PolicyDialog createPolicyDialog() {
    PolicyDialog dialog = new PolicyDialog(this);
    dialog.show();
    this.retryLayout = ((LinearLayout)dialog.findViewById(ResourceUtil.getId(this, "retry_lay")));
    this.waitingLayout = ((LinearLayout)dialog.findViewById(ResourceUtil.getId(this, "waiting_lay")));
    this.contentLayout = ((LinearLayout)dialog.findViewById(ResourceUtil.getId(this, "content_lay")));
    this.policyBtnLayout = ((LinearLayout)dialog.findViewById(ResourceUtil.getId(this, "policy_dialog_btn_layout")));
    this.privacyRetryButton = ((Button)dialog.findViewById(ResourceUtil.getId(this, "privacy_policy_retry")));
    Button policyDialogRetry = (Button)dialog.findViewById(ResourceUtil.getId(this, "policy_dialog_retry"));
    policyDialogRetry.setOnClickListener(new PolicyRetryListener(this));
    this.webView = ((WebView)dialog.findViewById(ResourceUtil.getId(this, "webview")));
    this.webSettings = this.webView.getSettings();
    // Cache mode 1 is LOAD_CACHE_ELSE_NETWORK.
    this.webSettings.setCacheMode(1);
    if (this.policyType == "2")
      dialog.setTitleText(ResourceUtil.getStringId(this, "ql_hwid_policy"));
    else {
      dialog.setTitleText(ResourceUtil.getStringId(this, "ql_hwid_terms"));
    }
    dialog.setOnDismissListener(new PolicyDismissListener(this));
    if ("2".equals(this.policyType))
      this.htmlFileName = PolicyFileUtil.getPolicyFileName(this, true);
    else {
      this.htmlFileName = PolicyFileUtil.getPolicyFileName(this, false);
    }
    return dialog;
  }

  /**
   * Checks run in this order: an existing Huawei account ends the flow, then the network, then the
   * agreement box, then the SMS permission. Only when all pass is the SMS sent.
   */
  final void startLogin()
  {
    LogUtil.info("QuickLoginActivity", "startLogin was clicked");
    if ((this.usedByHuaweiOwn) && (hasHuaweiAccount(this))) {
      LogUtil.info("QuickLoginActivity", "already has account,finish quick activity----startlogin");

      LoginSession.getInstance().onAccountExists();

      finish();
    }
    else if (!SystemUtil.isNetworkAvailable(this)) {
      Toast.makeText(this, getString(ResourceUtil.getStringId(this, "ql_network_not_available")), 1)
        .show();
    } else if (checkAgreed()) {
      // Up to API 22, permissions are granted at install, so only a missing grant is reported.
      // Newer versions ask at run time.
      if (Build.VERSION.SDK_INT <= 22) {
        if (!SystemUtil.hasPermission(getPackageManager(), "android.permission.SEND_SMS", getPackageName())) {
          Toast.makeText(this, 
            getString(ResourceUtil.getStringId(this, "CS_no_send_sms_permission")), 1)
            .show();
        } else
          sendSmsAuth();
      }
      else
        requestSmsPermission();
    }
  }

  private void sendSmsAuth()
  {
    showState(0);
    LoginSession session = LoginSession.getInstance();
    // Sets the session poll interval in ms before start, so the new value applies from the first
    // run.
    session.setInterval(500);
    session.start(this.handler);
    StatisticInfo info = new StatisticInfo(getApplicationContext(), "2");
    StatisticReporter.getInstance().reportStart(getApplicationContext(), info);
  }

  final void requestSmsPermission() {
    if (checkSelfPermission("android.permission.SEND_SMS") != 0) {
      requestPermissions(new String[] { "android.permission.SEND_SMS" }, 10000);
    } else
      sendSmsAuth();
  }

  /**
   * Releases the dialog, task and timer before super.finish so no tick fires into a finished
   * activity. Each is set to null so a second call does nothing.
   */
  public void finish()
  {
    if (this.webDialog != null) {
      this.webDialog.dismiss();
      this.webDialog = null;
    }

    if (this.timerTask != null) {
      this.timerTask.cancel();
      this.timerTask = null;
    }

    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }

    LoginSession.getInstance().stop();
    super.finish();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.debug("QuickLoginActivity", "enter onActivityResult(requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + IntentLogUtil.format(data));
    // Only the result for loginRequestCode (101) is handled. -1 is RESULT_OK, and a missing intent
    // counts as a cancel. The activity always finishes after a handled result.
    if (loginRequestCode == requestCode) {
      if (-1 == resultCode) {
        if (data != null) {
          Bundle bundle = data.getExtras();

          LoginSession.getInstance().setResult(bundle);
          LogUtil.info("QuickLoginActivity", "login success!");
          LoginSession.getInstance().notifyResult("ok", null);
        } else {
          LogUtil.info("QuickLoginActivity", "login failed! intent is null");
          LoginSession.getInstance().notifyResult("cancel", null);
        }
      } else {
        LogUtil.info("QuickLoginActivity", "login failed!");
        LoginSession.getInstance().notifyResult("cancel", null);
      }

      finish();
    }
  }

  public void onBackPressed() {
    // Exceptions from the default back handling are logged and swallowed, so the cancel result
    // below is still sent.
    try {
      super.onBackPressed();
    } catch (Exception e) {
      LogUtil.info("QuickLoginActivity", "catch Exception", e);
    }

    ResultSender.sendResult(getApplicationContext(), 1009, null, this.packName);
    LoginSession.getInstance().notifyResult("hwid_cancel", null);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    // Re-fits the policy dialog to the new configuration. The activity handles the change itself,
    // so the dialog is not recreated.
    if ((this.policyDialog != null) && (this.policyDialog.isShowing())) {
      PolicyManager.adjustDialog(this, this.policyDialog);
    }
    super.onConfigurationChanged(newConfig);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int quickLoginLaunchId = ResourceUtil.getLayoutId(this, "quick_login_launcher");

    setContentView(quickLoginLaunchId);
    // Runtime permissions exist only above API 22. Below that, the phone-state reads rely on the
    // install-time grant.
    if (Build.VERSION.SDK_INT > 22) {
      requestPhonePermission();
    }

    try
    {
      // Errors as well as exceptions are caught, which keeps the screen going on platforms where
      // this call fails.
      setFinishOnTouchOutside(false);
    } catch (Error e) {
      LogUtil.error("QuickLoginActivity", e.toString(), e);
    }

    try
    {
      // packName stays "" when no extras are given, and the session is then initialised with that
      // empty name.
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        this.packName = bundle.getString("packname");
        this.gameLoginBtn = bundle.getBoolean("gameLoginBtn");
        this.usedByHuaweiOwn = bundle.getBoolean("isUsedByHuaweiOwn");
      }
    } catch (Exception e) {
      LogUtil.error("QuickLoginActivity", e.getMessage());
    }

    LoginSession.getInstance().init(getApplicationContext(), this.packName);
    initViews();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // 10000 is the SEND_SMS request and 10002 is READ_PHONE_STATE. Grant result 0 is
    // PERMISSION_GRANTED. A refused phone-state permission closes the activity, while a refused
    // SMS permission only shows a toast.
    if (requestCode == 10000) {
      if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == 0))
      {
        sendSmsAuth();
      }
      else if (!SystemUtil.hasPermission(getPackageManager(), "android.permission.SEND_SMS", getPackageName())) {
        Toast.makeText(this, 
          getString(ResourceUtil.getStringId(this, "CS_no_send_sms_permission")), 1)
          .show();
      }
    }
    else if (requestCode == 10002) {
      if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == 0))
      {
        PhoneUtil.initDeviceId(this);
        PhoneUtil.initSimInfo(this);
      }
      else
        finish();
    }
  }
}
