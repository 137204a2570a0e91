/*
 * Shrinks a view during removal by interpolating both axes from the start scale captured at
 * construction toward a fixed 0.3.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

/**
 * delete animator update listener
 *
 */
class RemoveScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwDefaultItemAnimator mItemAnimator;
    final float mStartScaleX;
    final float mStartScaleY;
    final View mView;
    RemoveScaleUpdateListener(HwDefaultItemAnimator ref, float startScaleXIn, float startScaleYIn, View viewIn) {
        mItemAnimator = ref;
        mStartScaleX = startScaleXIn;
        mStartScaleY = startScaleYIn;
        mView = viewIn;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("DefaultItemAnimator", "animateRemoveImplEx: animatorScale: animation is null");
            return;
        }
        float scaleTo = 0.3f;
        float scaleFactor = (float) animator.getAnimatedValue();
        // The animated value must be a Float; at 0 the scale is the start scale and at 1 it is
        // 0.3. E.g. a start scale of 1.0 at value 0.5 gives 1.0 - (1.0 - 0.3) * 0.5 = 0.65.
        mView.setScaleX(mStartScaleX - (mStartScaleX - scaleTo) * scaleFactor);
        mView.setScaleY(mStartScaleY - (mStartScaleY - scaleTo) * scaleFactor);

    }
}
