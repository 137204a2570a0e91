package com.huawei.remoteassistant.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.common.view.MySafeWebView;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;

import unnamed.CommonUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.SslErrorDialog;

public class OpenSourceLicenseActivity extends EmuiThemeActivity {

    private static final String TAG = "OpenSourceLicenseActivity";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only when the base class reports UI version "23".
        if (getUiVersionId().equals("23")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_open_source_license);
        MySafeWebView webView = (MySafeWebView) findViewById(R.id.webview);
        LinearLayout nonet = (LinearLayout) findViewById(R.id.nonet);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // 禁用强制深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        // Text zoom is a percentage. A factor of 1.155 gives 115.5, which the int cast truncates
        // to 115.
        webView.getSettings().setTextZoom((int) (100 * CommonUtils.getFontSize3()));
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);

        // Removes these named JavaScript bridges if they are registered, so page scripts cannot
        // reach them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Hands the handler to SslErrorDialog instead of using the default handling, which
                // cancels the load.
                SslErrorDialog.show(OpenSourceLicenseActivity.this, handler);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || url.startsWith("file:///")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    // The catch covers the case where no app takes the link. Either way true is
                    // returned, so the WebView does not navigate.
                    startActivity(intent);
                } catch (Exception e) {
                    Logger2.error(TAG, "can not open in browser");
                }
                return true;
            }
        });

        String url = getUrl();
        Logger2.debug(TAG, "onCreate url=" + url);

        // Connectivity is checked once at creation. A later change in the network does not reload
        // or reveal the page.
        boolean isNetOk = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (isNetOk) {
            webView.loadUrl(url);
            nonet.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            nonet.setVisibility(View.VISIBLE);
        }

        initAppbar();
    }

    /**
     * Always returns the bundled asset page.
     */
    private String getUrl() {
        String url;
        url = "file:///android_asset/open-source.htm";
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes Back and finishes. Any other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
