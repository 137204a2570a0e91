/*
 * Finishes the delete fade-out. When the animator ends, it takes each drawable that
 * DeleteAnimatorCallBack put into an overlay back out and clears its flag. It then resets the
 * delete state on HwRecyclerView and reports success.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

/**
 * listener of disappear animator
 *
 */
class DisappearAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView mRecyclerView;

    DisappearAnimatorListener(HwRecyclerView hwRecyclerView) {
        mRecyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Without the info list nothing can be cleaned up, so the delete is reported as failed.
        if (mRecyclerView.mVisibleItemInfos == null) {
            Log.e("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mVisibleItemInfos is null");
            mRecyclerView.resetDeleteAnimatorInfo();
            mRecyclerView.mDeleteResultCallBack.notifyResult(false);
            return;
        }
        int count = mRecyclerView.mVisibleItemInfos.size();
        for (int i = 0; i < count; ++i) {
            HwRecyclerView.VisibleItemInfo info = (HwRecyclerView.VisibleItemInfo) mRecyclerView.mVisibleItemInfos.get(i);
            if (info.mIsInOverlay) {
                if (info.mViewOverlay != null && info.mAnimDrawable != null) {
                    info.mViewOverlay.remove(info.mAnimDrawable);
                } else {
                    Log.w("HwRecyclerView",
                            "getDisappearAnimatorListener: onAnimationEnd: mViewOverlay/mAnimDrawable is null.");
                }
                // The flag is cleared even when the overlay or drawable is missing, so the entry
                // no longer counts as being in an overlay.
                info.mIsInOverlay = false;
            }
        }
        mRecyclerView.resetDeleteAnimatorInfo();
        mRecyclerView.mDeleteResultCallBack.notifyResult(true);
    }
}
