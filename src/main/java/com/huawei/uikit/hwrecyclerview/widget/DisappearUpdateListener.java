/*
 * Drives the delete fade-out frame by frame. Each animated value becomes the alpha of every
 * drawable whose entry in HwRecyclerView's mVisibleItemInfos is marked as placed in an overlay.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * listener of disappear animator
 *
 */
class DisappearUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView mRecyclerView;

    DisappearUpdateListener(HwRecyclerView hwRecyclerView) {
        mRecyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mRecyclerView.mVisibleItemInfos == null) {
            Log.e("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mVisibleItemInfos is null");
            return;
        }
        if (animation == null) {
            Log.e("HwRecyclerView", "addUpdateListener: onAnimationUpdate: animation is null");
            return;
        }
        // The animator must produce Integer values, and Drawable.setAlpha takes 0 to 255, so a
        // value of 128 draws each overlay drawable at about half opacity.
        int alphaValue = (int) animation.getAnimatedValue();
        int count = mRecyclerView.mVisibleItemInfos.size();
        for (int i = 0; i < count; ++i) {
            HwRecyclerView.VisibleItemInfo info = (HwRecyclerView.VisibleItemInfo) mRecyclerView.mVisibleItemInfos.get(i);
            if (info.mIsInOverlay) {
                if (info.mAnimDrawable != null) {
                    info.mAnimDrawable.setAlpha(alphaValue);
                } else {
                    Log.w("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mAnimDrawable is null.");
                }
            }
        }
    }
}
