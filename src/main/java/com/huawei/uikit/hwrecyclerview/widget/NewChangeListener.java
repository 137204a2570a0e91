/*
 * Tracks the animation of the new holder of a change, and both callbacks pass false to
 * HwDefaultItemAnimator. When it ends, the view is restored to alpha 1 and zero translation before
 * the new holder leaves mChangeAnimations.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Newly changed animation monitor
 *
 */
class NewChangeListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator.ChangeInfo mChangeInfo;
    final ViewPropertyAnimator mAnimation;
    final View mView;
    final HwDefaultItemAnimator mItemAnimator;

    NewChangeListener(HwDefaultItemAnimator itemAnimator, HwDefaultItemAnimator.ChangeInfo changeInfo,
                      ViewPropertyAnimator viewPropertyAnimator, View view) {
        mItemAnimator = itemAnimator;
        mChangeInfo = changeInfo;
        mAnimation = viewPropertyAnimator;
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mAnimation.setListener(null);
        // The view is reset on end, which also follows a cancel, so it never stays half faded or
        // shifted.
        mView.setAlpha(1.0f);
        mView.setTranslationX(0f);
        mView.setTranslationY(0f);
        mItemAnimator.dispatchChangeFinished(mChangeInfo.newHolder, false);
        mItemAnimator.mChangeAnimations.remove(mChangeInfo.newHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchChangeStarting(mChangeInfo.newHolder, false);
    }
}
