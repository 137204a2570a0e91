/*
 * Fades a bitmap drawable by setting each Integer frame value as its alpha and then invalidating
 * the parent so the new alpha is drawn. The parent must be a ViewGroup for the cast.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

// Animation monitor
class MoveAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BitmapDrawable mDrawable;

    final HwDefaultItemAnimator mItemAnimator;

    final ViewParent mParent;

    MoveAlphaUpdateListener(HwDefaultItemAnimator ref, BitmapDrawable drawableIn, ViewParent viewparentIn) {
        mItemAnimator = ref;
        mDrawable = drawableIn;
        mParent = viewparentIn;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("DefaultItemAnimator", "animateMoveImplPre: onAnimationUpdate: animation is null");
            return;
        }
        Object currentValue = animation.getAnimatedValue();
        // Non-Integer values are ignored, so for that frame the drawable keeps its last alpha and
        // no redraw is requested.
        if (currentValue instanceof Integer) {
            mDrawable.setAlpha((int) currentValue);
            ((ViewGroup) mParent).invalidate();
        }
    }
}
