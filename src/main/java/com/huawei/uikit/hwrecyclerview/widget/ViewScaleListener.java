/*
 * Sets a view's scale on both axes to each frame's animated value, and the view must not be null,
 * since it is used without a check.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

/**
 * view animator update listener
 *
 */
class ViewScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final HwDefaultItemAnimator mItemAnimator;
    final View mView;
    ViewScaleListener(HwDefaultItemAnimator ref, View viewIn) {
        mItemAnimator = ref;
        mView = viewIn;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("DefaultItemAnimator", "animatorScale: onAnimationUpdate: animation is null");
            return;
        }
        Object animatedValue = animator.getAnimatedValue();
        // Only Float values are applied; any other type is skipped, which leaves the last scale in
        // place for that frame.
        if (animatedValue instanceof Float) {
            float scaleFactor = (Float) animatedValue;
            mView.setScaleX(scaleFactor);
            mView.setScaleY(scaleFactor);
        }

    }
}
