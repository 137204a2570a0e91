package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the EMUI framework's action bar extras. Compile-only: the pom
 * deletes com/huawei/android from the built classes, so the app's run-time class checks find
 * no EMUI framework, as on a plain phone, and this never runs.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
    }

    public static void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
    }

    public static void setCustomTitle(ActionBar actionBar, View view) {
    }
}
