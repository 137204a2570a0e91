/*
 * Forwards the start and end of an over-scroll animator to HwRecyclerView's onOverScrollStart and
 * onOverScrollEnd. A cancelled animator also reaches onOverScrollEnd, because onAnimationEnd
 * follows a cancel.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Over-scroll animation listener
 *
 */
class OverScrollAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView mRecyclerView;

    OverScrollAnimatorListener(HwRecyclerView hwRecyclerView) {
        mRecyclerView = hwRecyclerView;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        mRecyclerView.onOverScrollStart();
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        mRecyclerView.onOverScrollEnd();
    }
}
