/*
 * Counterpart of NewChangeListener for the old holder of a change, and both callbacks pass true.
 * When it ends, the view gets alpha 1 and zero translation and the old holder leaves
 * mChangeAnimations.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Change loss animation monitor
 *
 */
class OldChangeListener extends AnimatorListenerAdapter {
    final HwDefaultItemAnimator.ChangeInfo mChangeInfo;
    final ViewPropertyAnimator mAnimation;
    final View mView;
    final HwDefaultItemAnimator mItemAnimator;

    OldChangeListener(HwDefaultItemAnimator itemAnimator, HwDefaultItemAnimator.ChangeInfo changeInfo,
                      ViewPropertyAnimator viewPropertyAnimator, View view) {
        mItemAnimator = itemAnimator;
        mChangeInfo = changeInfo;
        mAnimation = viewPropertyAnimator;
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener first keeps the view's reused ViewPropertyAnimator from reaching
        // this listener in later animations, and dispatchFinishedWhenDone runs only after
        // mChangeAnimations no longer holds the old holder.
        mAnimation.setListener(null);
        mView.setAlpha(1.0f);
        mView.setTranslationX(0f);
        mView.setTranslationY(0f);
        mItemAnimator.dispatchChangeFinished(mChangeInfo.oldHolder, true);
        mItemAnimator.mChangeAnimations.remove(mChangeInfo.oldHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchChangeStarting(mChangeInfo.oldHolder, true);
    }
}
