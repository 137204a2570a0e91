/*
 * Wraps an inflated banner layout: the constructor finds its container and text view, show makes
 * the root visible, and setMessage updates the text.
 */
package com.huawei.remoteassistant.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.remoteassistant.R;

import unnamed.ScreenUtils;

public class StatusBanner {
    private View container;
    private TextView messageText;
    private View rootView;

    /**
     * rootView must contain btnBox and btnText, because both looked-up views are used later
     * without a null check.
     */
    public StatusBanner(View rootView, Context context) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.btnBox);
        messageText = (TextView) rootView.findViewById(R.id.btnText);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        // A positive status bar height becomes the container's minimum height; a zero or negative
        // result leaves the container unchanged.
        if (statusBarHeight > 0) {
            container.setMinimumHeight(statusBarHeight);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
