/*
 * Takes a bitmap drawable out of a ViewGroupOverlay once its animator ends, so the drawable added
 * for the animation is no longer drawn over the view group. A cancel also leads here, because
 * onAnimationEnd follows it.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroupOverlay;

/**
 * Animation monitor of deleting surface layer
 *
 */
class OverlayRemoveListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator mItemAnimator;
    final ViewGroupOverlay mOverlay;
    final BitmapDrawable mDrawable;

    OverlayRemoveListener(HwDefaultItemAnimator ref, ViewGroupOverlay viewgroupIn, BitmapDrawable drawableIn) {
        mItemAnimator = ref;
        mOverlay = viewgroupIn;
        mDrawable = drawableIn;

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mOverlay.remove(mDrawable);
    }
}
