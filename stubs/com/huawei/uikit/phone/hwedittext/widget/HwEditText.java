package com.huawei.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the UI kit's text field: an EditText whose cursor colour can be set.
 */
public class HwEditText extends EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextCursorColor(int color) {
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        cursor.setSize(Math.round(2 * getResources().getDisplayMetrics().density), Math.round(getTextSize()));
        setTextCursorDrawable(cursor);
    }
}
