/*
 * Tracks a remove animation that runs alongside a spring animator and the item animator's shared
 * mRemoveAnimator. A cancel stops both of those. On end, the listener clears mRemoveAnimator,
 * restores alpha and scale to 1, and drops the holder from mRemoveAnimations before calling
 * dispatchFinishedWhenDone.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Delete animation listener with animator cancel
 *
 */
class RemoveWithCancelListener extends AnimatorListenerAdapter {
    final View mView;
    final RecyclerView.ViewHolder mHolder;
    final ViewPropertyAnimator mAnimation;
    final Animator mSpringAnimator;
    final HwDefaultItemAnimator mItemAnimator;

    RemoveWithCancelListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder,
                        Animator currentSpringAnimator, ViewPropertyAnimator viewPropertyAnimator, View view) {
        mItemAnimator = itemAnimator;
        mHolder = holder;
        mSpringAnimator = currentSpringAnimator;
        mAnimation = viewPropertyAnimator;
        mView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        mSpringAnimator.cancel();
        // mRemoveAnimator belongs to HwDefaultItemAnimator and may be null, and it is nulled after
        // cancelling so it is not cancelled again through this field.
        if (mItemAnimator.mRemoveAnimator != null) {
            mItemAnimator.mRemoveAnimator.cancel();
            mItemAnimator.mRemoveAnimator = null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Nulled again at the end, which also follows a cancel, so mRemoveAnimator is null once
        // this animation stops either way.
        mItemAnimator.mRemoveAnimator = null;
        mAnimation.setListener(null);
        mView.setAlpha(1.0f);
        mView.setScaleX(1.0f);
        mView.setScaleY(1.0f);
        mItemAnimator.dispatchRemoveFinished(mHolder);
        mItemAnimator.mRemoveAnimations.remove(mHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchRemoveStarting(mHolder);
    }
}
