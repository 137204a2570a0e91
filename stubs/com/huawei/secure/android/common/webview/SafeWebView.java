package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the secure library's web view: it loads only the URLs that isWhiteListUrl
 * accepts, and by default it accepts none.
 */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isWhiteListUrl(String url) {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        if (isWhiteListUrl(url)) {
            super.loadUrl(url);
        }
    }
}
