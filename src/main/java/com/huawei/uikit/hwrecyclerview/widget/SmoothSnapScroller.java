/*
 * Smooth scroller for HwLinearSnapHelper that scrolls at a density-based speed. Once the target
 * view is found, it replaces the remaining motion with a decelerating scroll to the helper's snap
 * distance.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth Scroller
 *
 */
class SmoothSnapScroller extends LinearSmoothScroller {

    final HwLinearSnapHelper mSnapHelper;

    SmoothSnapScroller(HwLinearSnapHelper hwLinearSnapHelper, Context context) {
        super(context);
        mSnapHelper = hwLinearSnapHelper;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel as 300 / densityDpi, so 480 dpi gives 0.625; the same 0.625
        // is used when densityDpi is not positive, which avoids dividing by zero.
        int densityDpi = displayMetrics.densityDpi;
        if (densityDpi > 0) {
            return 300.0f / densityDpi;
        }
        return 0.625f;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        if (mSnapHelper.mRecyclerView == null) {
            return;
        }
        int[] snapDistances = mSnapHelper.calculateDistanceToFinalSnap(mSnapHelper.mRecyclerView.getLayoutManager(),
                targetView);
        int dx = snapDistances[0];
        int dy = snapDistances[1];
        // Time follows the larger axis distance, and a time of 0 leaves the action unchanged.
        int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }
}
