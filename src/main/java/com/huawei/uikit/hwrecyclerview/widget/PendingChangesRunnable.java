/*
 * Runs one batch of queued changes, starting each ChangeInfo through animateChangeImpl. It then
 * empties the batch and drops it from mChangesList, so a second run starts nothing.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.List;

/**
 * Runnable for pending changed items
 *
 */
class PendingChangesRunnable implements Runnable {
    final List mChanges;
    final HwDefaultItemAnimator mItemAnimator;

    PendingChangesRunnable(HwDefaultItemAnimator itemAnimator, List list) {
        mItemAnimator = itemAnimator;
        mChanges = list;
    }

    @Override
    public void run() {
        for (HwDefaultItemAnimator.ChangeInfo changeInfo : (List<HwDefaultItemAnimator.ChangeInfo>) mChanges) {
            HwDefaultItemAnimator.animateChangeImpl(mItemAnimator, changeInfo);
        }
        mChanges.clear();
        mItemAnimator.mChangesList.remove(mChanges);
    }
}
