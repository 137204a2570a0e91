/*
 * Runs one batch of queued additions. When mAnimationType is 3, each holder starts through
 * animateMoveOrAddImpl with the move flag false and no animator list; otherwise it starts through
 * animateAddImpl. The batch is then emptied and dropped from mAdditionsList.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Runnable for pending added items
 *
 */
class PendingHoldersRunnable implements Runnable {
    final List mAdditions;
    final HwDefaultItemAnimator mItemAnimator;

    PendingHoldersRunnable(HwDefaultItemAnimator itemAnimator, List list) {
        mItemAnimator = itemAnimator;
        mAdditions = list;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) mAdditions) {
            if (mItemAnimator.mAnimationType == 3) {
                HwDefaultItemAnimator.animateMoveOrAddImpl(mItemAnimator, holder, false, null);
            } else {
                HwDefaultItemAnimator.animateAddImpl(mItemAnimator, holder);
            }
        }

        // Cleared after the loop rather than inside it, since changing the list during the
        // for-each would break its iteration.
        mAdditions.clear();
        mItemAnimator.mAdditionsList.remove(mAdditions);
    }
}
