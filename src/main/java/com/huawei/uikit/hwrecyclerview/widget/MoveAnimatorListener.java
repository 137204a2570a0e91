/*
 * Tracks one item's move animation run by a ViewPropertyAnimator. It reports the start and finish
 * to HwDefaultItemAnimator and drops the holder from mMoveAnimations when the animation ends.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Move to the animation listener
 *
 */
class MoveAnimatorListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder mHolder;
    final int mDeltaX;
    final View mView;
    final int mDeltaY;
    final ViewPropertyAnimator mAnimation;
    final HwDefaultItemAnimator mItemAnimator;

    MoveAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder, int deltaX, View view,
                         int deltaY, ViewPropertyAnimator viewPropertyAnimator) {
        mItemAnimator = itemAnimator;
        mHolder = holder;
        mDeltaX = deltaX;
        mView = view;
        mDeltaY = deltaY;
        mAnimation = viewPropertyAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled move snaps back to zero translation only on axes with a nonzero delta; e.g.
        // deltaX 0 and deltaY 40 resets translationY alone.
        if (mDeltaX != 0) {
            mView.setTranslationX(0f);
        }
        if (mDeltaY != 0) {
            mView.setTranslationY(0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener keeps the view's reused ViewPropertyAnimator from calling back
        // here later, and the holder leaves mMoveAnimations before dispatchFinishedWhenDone runs.
        mAnimation.setListener(null);
        mItemAnimator.dispatchMoveFinished(mHolder);
        mItemAnimator.mMoveAnimations.remove(mHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchMoveStarting(mHolder);
    }
}
