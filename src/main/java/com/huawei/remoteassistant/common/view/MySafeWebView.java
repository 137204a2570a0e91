/*
 * A SafeWebView subclass with the two common view constructors, for creation in code or from a
 * layout, and its own URL whitelist check.
 */
package com.huawei.remoteassistant.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.secure.android.common.webview.SafeWebView;

public class MySafeWebView extends SafeWebView {

    public MySafeWebView(Context context) {
        super(context);
    }

    public MySafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isWhiteListUrl(String url) {
        return true;
    }

}
