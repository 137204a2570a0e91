/*
 * Shows a service policy web page whose base address is looked up asynchronously through GrsApi,
 * or a no-network notice when the device is offline at creation. onCreate locks down the WebView
 * settings and installs a client, then either starts the lookup or swaps in the notice.
 * MyIQueryUrlCallBack receives the base address, appends a language-specific page name and the
 * app's version code, and loads it on the UI thread. The WebView client shares the isOpenInView
 * flag: one navigation stays inside the view and every later one is handed to an external browser.
 */
package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.hms.sns.R;
import com.huawei.remoteassistant.common.view.MySafeWebView;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.SslErrorDialog;
import unnamed.SystemUtils;

/**
 * Description: Shows the service policy page, loaded from the SNS base URL obtained through GRS.
 * Without a network connection a notice is shown instead.
 */
public class ServicePolicyActivity extends EmuiThemeActivity {
    private static final String TAG = "ServicePolicyActivity";

    private String skinColor = "ff23a7d9";

    private boolean isOwnPage = false;

    // The first URL is loaded in the WebView; later ones are opened in an external browser.
    private boolean isOpenInView = true;

    /**
     * Builds the page-name suffix from the default locale. A Hans script always gives "zh-hans". A
     * Hant script gives language, script and country, so zh/Hant/TW makes "zh-hant-tw", which maps
     * to "_zh-tw". With no script the key is language plus lowercased country: if getLanguage2()
     * gives "zh" and getCountry2() gives "HK", then "zh-hk" maps to "_zh-hk". Any key not in the
     * map, such as "en-us", gives "" and so the default page.
     */
    private static String getLauguage() {
        Map<String, String> languageMap = new HashMap<>();
        languageMap.put("zh-hans", "zh-cn");
        languageMap.put("zh-cn", "zh-cn");

        languageMap.put("zh-hant-hk", "zh-hk");
        languageMap.put("zh-hant-mo", "zh-hk");
        languageMap.put("zh-hk", "zh-hk");
        languageMap.put("zh-mo", "zh-hk");

        languageMap.put("zh-hant-tw", "zh-tw");
        languageMap.put("zh-tw", "zh-tw");

        // Tibetan and Uyghur
        languageMap.put("bo-cn", "bo-cn");
        languageMap.put("bo-in", "bo-cn");
        languageMap.put("ug", "ug");

        // Stays empty for a script other than Hans or Hant, such as Latin, so the lookup misses
        // and no suffix is added.
        String srcLanguage = "";
        String script = Locale.getDefault().getScript();
        if (TextUtils.isEmpty(script)) { // no script: build the key from language and country
            srcLanguage = CommonUtils.getLanguage2() + "-" + CommonUtils.getCountry2().toLowerCase(Locale.US);
        } else if (!script.toLowerCase(Locale.US).equals("hans")) {
            if (script.toLowerCase(Locale.US).equals("hant")) { // Traditional Chinese
                srcLanguage = CommonUtils.getLanguage2() + "-"
                        + script.toLowerCase(Locale.US) + "-" + CommonUtils.getCountry2().toLowerCase(Locale.US);
            }
        } else {
            srcLanguage = "zh-hans";
        }
        String lang = languageMap.get(srcLanguage);
        // The page suffix is "_" followed by the mapped language, or empty for the default page.
        String langCode = "";
        if (null != lang) {
            langCode = "_" + lang;
        }
        return langCode;
    }

    /**
     * Returns the installed package's versionCode, or 0 when the package manager cannot find this
     * package; the value is used as the page's version query parameter.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Obtain the package information.
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // versionCode stays 0
        }
        return versionCode;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the screen orientation for this UI version.
        if (getUiVersionId().equals("23")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Locked in vertical screen
        }
        setContentView(R.layout.activity_service_policy);

        // Read the skin color; the default is kept when it cannot be read.
        try {
            // Integer.toHexString of the ARGB color drops leading zeros, so an opaque color such
            // as 0xff23a7d9 gives "ff23a7d9"; any failure keeps the field's initial value.
            skinColor = Integer.toHexString(getResources().getColor(R.color.default_huawei_accent));
        } catch (Exception e) {
            Logger2.w(TAG, "get skin color error");
        }

        LinearLayout layoutParent = findViewById(R.id.web_view_parent);
        layoutParent.setBackgroundColor(getColor(R.color.transparent_backgroud));

        LinearLayout layoutNetworkDisconnected = findViewById(R.id.service_policy_no_network);
        MySafeWebView webView = findViewById(R.id.web_view);

        /* Keep the page out of forced dark mode. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }

        /* Disable JavaScript. */
        webView.getSettings().setJavaScriptEnabled(false);

        webView.getSettings().setSupportZoom(true);

        /* Scale the text with the system font size. */
        webView.getSettings().setTextZoom((int) (SystemUtils.getFontSize2() * 100));
        // With caching off, each load fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        /* Disable file access. */
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        /* Disable content provider access. */
        webView.getSettings().setAllowContentAccess(false);
        /* Remove the built-in JavaScript interfaces. */
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        /*
         * SSL errors are passed to the error dialog helper.
         * The first URL is loaded in the WebView, other URLs are opened in a browser.
         */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView injectWebView, SslErrorHandler handler, SslError error) {
                // Every SSL error is handed to SslErrorDialog.show together with its handler;
                // nothing in this method calls proceed or cancel itself.
                SslErrorDialog.show(ServicePolicyActivity.this, handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // The flag lives on the activity and is never set back, so only the first link
                // navigation after creation stays in the WebView. The programmatic loadUrl from
                // the GRS callback does not pass through here.
                if (isOpenInView) {
                    isOpenInView = false;
                    view.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger2.e(TAG, "can not open in browser");
                    }
                }
                // Returning true in both branches means the WebView never navigates on its own. If
                // no activity can take the browser intent, the failure is only logged and the link
                // does nothing.
                return true;
            }
        });
        initAppbar();

        // Connectivity is checked once in onCreate; if the network comes back later, nothing here
        // retries the lookup.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // The lookup is asynchronous, so the WebView stays empty until the callback loads the
            // page; hiding the notice right away does not wait for the result.
            GrsApi.ayncGetGrsUrl("com.huawei.remoteassistant",
                    "SNS_URL_BASE", new MyIQueryUrlCallBack(webView));
            layoutNetworkDisconnected.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            layoutNetworkDisconnected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity instead of going back through WebView history; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it keeps no reference to the activity, only to the WebView it must load into.
     */
    private static class MyIQueryUrlCallBack implements IQueryUrlCallBack {
        private WebView webView;

        private MyIQueryUrlCallBack(WebView webView) {
            this.webView = webView;
        }
        @Override
        public void onCallBackFail(int error) {
            // On failure only a log line is written; the WebView stays visible but blank.
            Logger2.w(TAG, "get SNS_URL_BASE grs url failed: " + error);
        }

        @Override
        public void onCallBackSuccess(final String url) {
            Logger2.i(TAG, "get SNS_URL_BASE grs url success");
            if (webView != null) {
                // View.post queues the load on the view's UI thread, so loadUrl does not run on
                // whatever thread delivers the GRS result.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        final String statementUrl = url + "/SNS/html/getApk" + getLauguage()
                                + ".html?version=" + getVersionCode(webView.getContext());
                        webView.loadUrl(statementUrl);
                    }
                });
            }
        }
    }

}
