/*
 * Tracks one item's remove animation run by a ViewPropertyAnimator. It dispatches the start and
 * end to HwDefaultItemAnimator, and on end the holder leaves mRemoveAnimations before
 * dispatchFinishedWhenDone runs.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Delete animation listener
 *
 */
class RemoveAnimatorListener extends AnimatorListenerAdapter {
    final View mView;
    final RecyclerView.ViewHolder mHolder;
    final ViewPropertyAnimator mAnimation;
    final HwDefaultItemAnimator mItemAnimator;

    RemoveAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder,
                        ViewPropertyAnimator viewPropertyAnimator, View view) {
        mItemAnimator = itemAnimator;
        mHolder = holder;
        mAnimation = viewPropertyAnimator;
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mAnimation.setListener(null);
        // Alpha goes back to 1 on end, which also follows a cancel, so the view does not keep the
        // faded alpha of the remove animation.
        mView.setAlpha(1.0f);
        mItemAnimator.dispatchRemoveFinished(mHolder);
        mItemAnimator.mRemoveAnimations.remove(mHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchRemoveStarting(mHolder);
    }
}
