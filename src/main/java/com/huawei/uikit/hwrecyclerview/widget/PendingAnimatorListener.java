/*
 * Tracks one item's move or add animation run through a ViewPropertyAnimator. mIsMove decides
 * which finished callback is dispatched and whether the holder leaves mMoveAnimations or
 * mAddAnimations at the end. The listener also holds a companion animator and, for a move, a list
 * of further animators, and it cancels these together with the main animation.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 等待动画监听器
 *
 */
class PendingAnimatorListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder mHolder;
    final Animator mAnimatorSet;
    final boolean       mIsMove;
    final List          mAnimators;
    final View          mView;
    final ViewPropertyAnimator mAnimation;
    final HwDefaultItemAnimator mItemAnimator;

    PendingAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder, Animator animatorSet,
                            boolean isMove, List list, View view, ViewPropertyAnimator viewPropertyAnimator) {
        mItemAnimator = itemAnimator;
        mHolder = holder;
        mAnimatorSet = animatorSet;
        mIsMove = isMove;
        mAnimators = list;
        mView = view;
        mAnimation = viewPropertyAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling the main animation also cancels its companions and restores alpha and scale
        // to 1, so the view is not left mid-fade or mid-scale.
        mAnimatorSet.cancel();
        if (mIsMove && mAnimators != null) {
            for (Animator item : (List<Animator>) mAnimators) {
                item.cancel();
            }
        }
        mView.setAlpha(1.0f);
        mView.setScaleX(1.0f);
        mView.setScaleY(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A view reuses its ViewPropertyAnimator, so the listener is cleared before any finish
        // bookkeeping, and dispatchFinishedWhenDone runs last in both branches.
        mAnimation.setListener(null);
        if (mIsMove) {
            mItemAnimator.dispatchMoveFinished(mHolder);
            mItemAnimator.mMoveAnimations.remove(mHolder);
            mItemAnimator.dispatchFinishedWhenDone();
            return;
        }
        mItemAnimator.dispatchAddFinished(mHolder);
        mItemAnimator.mAddAnimations.remove(mHolder);
        mItemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        mItemAnimator.dispatchMoveStarting(mHolder);
    }
}
