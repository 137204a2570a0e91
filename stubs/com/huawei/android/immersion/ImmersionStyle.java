package com.huawei.android.immersion;

import android.content.Context;

/**
 * Stand-in for the EMUI framework's theme colours. Compile-only: the pom
 * deletes com/huawei/android from the built classes, so the app's run-time class checks find
 * no EMUI framework, as on a plain phone, and this never runs.
 */
public final class ImmersionStyle {
    private ImmersionStyle() {
    }

    public static int getPrimaryColor(Context context) {
        return 0;
    }

    public static int getSuggestionForgroundColorStyle(int color) {
        return 0;
    }
}
