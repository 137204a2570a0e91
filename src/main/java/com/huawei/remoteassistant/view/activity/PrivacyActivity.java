package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.common.view.MySafeWebView;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;

import java.util.Locale;

import unnamed.CommonUtils;
import unnamed.ConfigManager;
import unnamed.DeviceIdGenerator;
import unnamed.IntentBundleHelper;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.SslErrorDialog;

public class PrivacyActivity extends EmuiThemeActivity {

    private static final String TAG = "PrivacyActivity";

    private static final String URL_PRIVACY_POLICY = "URL_PRIVACY_POLICY";

    private static final String URL_USERAGREEMENT = "URL_USERAGREEMENT";

    public static final int FLAG_PRIVACY = 100;

    public static final int FLAG_PERMITLICENSE = 101;

    private int contentFlag = FLAG_PRIVACY;

    /**
     * Static helper for any window; a null window is ignored. blackText true clears
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it. Layout-stable and layout-fullscreen are
     * added in both cases.
     */
    public static void changeStatusbar(Window window, boolean blackText) {
        if (window == null) {
            return;
        }

        Logger2.info(TAG, "isLight=" + blackText);

        View view = window.getDecorView();

        int systemUiVis = view.getSystemUiVisibility();

        if (blackText) {
            systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        view.setSystemUiVisibility(systemUiVis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // A color of 0 makes the status bar fully transparent. Below P, the translucent-status
        // flag is added as well.
        window.setStatusBarColor(0);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Locale.getScript returns an empty string when there is no script, which gives "zh_CN". With
     * script "Hans" the result is "zh_Hans_CN". Language and country come from CommonUtils.
     */
    private String getLauguage() {
        Locale locale = Locale.getDefault();
        String script = locale.getScript(); // jdk 1.7才支持的接口 当上层是不带script 的场景，返回空串
        return TextUtils.isEmpty(script) ? CommonUtils.getLanguage2() + "_" + CommonUtils.getCountry2()
                : CommonUtils.getLanguage2() + "_" + script + "_" + CommonUtils.getCountry2();
    }

    private String getUrl(){
        String url;
        StringBuilder lang = new StringBuilder();
        // The country is always CN. For example, the query becomes "?country=CN&language=en_US"
        // and is appended to the configured base URL.
        lang.append("?country=CN").append("&language=").append(getLauguage());
        if (contentFlag == FLAG_PERMITLICENSE) {
            url = ConfigManager.getInstance().getValue(URL_USERAGREEMENT) + lang;
        } else {
            url = ConfigManager.getInstance().getValue(URL_PRIVACY_POLICY) + lang;
        }
        return url;
    }

    @Override
    protected void initAppbar() {
        // The title must be set before super.initAppbar() builds the app bar.
        if (contentFlag == FLAG_PERMITLICENSE) {
            setTitle(R.string.notice_of_user_agreement);
        } else {
            setTitle(R.string.notice_of_privacy_statement);
        }
        super.initAppbar();
    }

    protected void initViews() {
        Logger2.verbose(TAG, "initViews ()");

        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_privacy);
        // Context.getColor(int) needs API 23 or later.
        int colorBackground = getColor(R.color.remote_assistant_background_color);
        ll.setBackgroundColor(colorBackground);
        LinearLayout nonet = (LinearLayout) findViewById(R.id.no_network_layout);
        MySafeWebView webView = (MySafeWebView) findViewById(R.id.webView);
        // 禁用强制深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setTextZoom((int) (100 * CommonUtils.getFontSize3()));
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Page scripts can call only the methods of this activity that carry @JavascriptInterface.
        webView.addJavascriptInterface(this, "bhJsPublicInterface");

        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorDialog.show(PrivacyActivity.this, handler);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug(TAG, "shouldOverrideUrlLoading:" + url);
                // If view or url is null, true is returned and nothing loads.
                if ((view != null) && (url != null)) {
                    if (url.startsWith("file:///")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (url.startsWith("private://")) {
                        Intent intent = new Intent();
                        intent.setClass(PrivacyActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    } else { //打开外部浏览器
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger2.error(TAG, "can not open in browser");
                        }
                    }
                } else {
                    return true;
                }
                // Every non-file URL ends here with true, so the WebView never navigates to it
                // itself.
                return true;
            }
        });

        String url = getUrl();
        Logger2.debug(TAG, "onCreate url=" + url);

        // As with the license screen, connectivity is checked only once here.
        boolean isNetOk = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (isNetOk) {
            webView.loadUrl(url);
            nonet.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            nonet.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public boolean isEMuiVersion10() {
        // Script-callable check that is true when DeviceIdGenerator.emuiSdkInt is 21 or higher.
        return DeviceIdGenerator.emuiSdkInt >= 21;
    }

    @JavascriptInterface
    public void jumpToMore() {
        Intent intent = new Intent();
        // Opens a screen of another installed package by its explicit component name.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_privacy);

        Intent intent = getIntent();
        if (intent != null) {
            // Reads the flag through IntentBundleHelper, falling back to FLAG_PRIVACY, and must
            // run before initAppbar and initViews.
            contentFlag = IntentBundleHelper.getIntExtra(intent, "contentFlag", FLAG_PRIVACY);
        }

        initAppbar();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The app bar's up arrow finishes this screen. Other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
