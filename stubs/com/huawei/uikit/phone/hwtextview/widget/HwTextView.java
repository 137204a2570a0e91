package com.huawei.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the UI kit's text view: a TextView that can shrink its text to fit.
 */
public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the text shrink from its current size down to minSize, in steps of step, both in the
     * TypedValue unit given.
     */
    public void setAutoTextInfo(int minSize, int step, int unit) {
        float minPx = TypedValue.applyDimension(unit, minSize, getResources().getDisplayMetrics());
        float stepPx = TypedValue.applyDimension(unit, step, getResources().getDisplayMetrics());
        if (getTextSize() > minPx) {
            setAutoSizeTextTypeUniformWithConfiguration(Math.round(minPx), Math.round(getTextSize()),
                    Math.max(1, Math.round(stepPx)), TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
