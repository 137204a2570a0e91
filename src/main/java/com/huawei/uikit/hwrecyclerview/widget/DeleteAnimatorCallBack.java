/*
 * Starts the fade-out of deleted items for HwRecyclerView when HwDefaultItemAnimator asks for it.
 * Each qualifying entry gets its drawable put into its view overlay and mIsInOverlay set.
 * DisappearUpdateListener and DisappearAnimatorListener later read that flag to fade the drawable
 * and take it out again. Every path that starts no animator resets the delete state and reports
 * the outcome through mDeleteResultCallBack.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.util.Log;

import java.util.List;

/**
 * Delete animation callback
 *
 */
class DeleteAnimatorCallBack implements HwDefaultItemAnimator.ItemDeleteCallBack {
    final HwRecyclerView mRecyclerView;

    final HwDefaultItemAnimator mItemAnimator;

    final List mDeleteItemInfos;

    DeleteAnimatorCallBack(HwRecyclerView hwRecyclerView, HwDefaultItemAnimator ref, List deleteItemInfoListIn) {
        mRecyclerView = hwRecyclerView;
        mItemAnimator = ref;
        mDeleteItemInfos = deleteItemInfoListIn;
    }

    @Override
    public Animator playDisappearAnimator() {
        // Cleared before any check, so the item animator's delete callback is dropped on every
        // return path.
        mItemAnimator.setItemDeleteCallBack(null);
        if (mRecyclerView.mLastVisiblePosForDelete < 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: mLastVisiblePosForDelete is size is 0");
            mRecyclerView.resetDeleteAnimatorInfo();
            mRecyclerView.mDeleteResultCallBack.notifyResult(false);
            return null;
        }
        if (mDeleteItemInfos == null || mDeleteItemInfos.size() == 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: size of deleteItemInfos is 0");
            mRecyclerView.resetDeleteAnimatorInfo();
            mRecyclerView.mDeleteResultCallBack.notifyResult(false);
            return null;
        }

        int count = mDeleteItemInfos.size();
        int validAnimatorCount = 0;
        for (int i = 0; i < count; ++i) {
            HwRecyclerView.VisibleItemInfo deleteItemInfo = (HwRecyclerView.VisibleItemInfo) mDeleteItemInfos.get(i);
            // Only a non-ignored item counts, and only if its view is already fully transparent
            // (alpha exactly 0) and it has both an overlay and a drawable; e.g. three entries with
            // one ignored yield at most two.
            if (!deleteItemInfo.mIsIgnored && deleteItemInfo.mItemView != null
                    && deleteItemInfo.mItemView.getAlpha() == 0) {
                if (deleteItemInfo.mViewOverlay != null && deleteItemInfo.mAnimDrawable != null) {
                    deleteItemInfo.mViewOverlay.add(deleteItemInfo.mAnimDrawable);
                    deleteItemInfo.mIsInOverlay = true;
                    ++validAnimatorCount;
                }
            }
        }

        // Having nothing to fade counts as success, so true is reported, unlike the two early
        // failures above.
        if (validAnimatorCount <= 0) {
            mRecyclerView.resetDeleteAnimatorInfo();
            mRecyclerView.mDeleteResultCallBack.notifyResult(true);
            return null;
        }
        return mRecyclerView.startDisappearAnimator();
    }
}
