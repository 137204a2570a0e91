/*
 * Tracks one item's add animation run by a ViewPropertyAnimator. It reports the start and end to
 * HwDefaultItemAnimator, and when the animation ends it drops the holder from mAddAnimations.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Add an animation listener
 *
 */
class AddAnimatorListener extends AnimatorListenerAdapter {
    final View mView;
    final RecyclerView.ViewHolder mHolder;
    final ViewPropertyAnimator mAnimation;
    final HwDefaultItemAnimator mItemAnimator;

    AddAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder, View view,
                        ViewPropertyAnimator viewPropertyAnimator) {
        mItemAnimator = itemAnimator;
        mHolder = holder;
        mView = view;
        mAnimation = viewPropertyAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled add still leaves the view fully opaque, and onAnimationEnd, which follows a
        // cancel, does the bookkeeping.
        mView.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A view reuses its ViewPropertyAnimator, so the listener is cleared to keep later
        // animations of the view from reaching it.
        mAnimation.setListener(null);
        mItemAnimator.dispatchAddFinished(mHolder);
        mItemAnimator.mAddAnimations.remove(mHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchAddStarting(mHolder);
    }
}
