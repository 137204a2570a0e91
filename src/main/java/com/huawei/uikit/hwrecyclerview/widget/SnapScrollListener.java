/*
 * Records the last scroll direction on HwLinearSnapHelper as 1 when dx + dy is positive and -1
 * otherwise; a zero net scroll such as dx 5 and dy -5 counts as -1.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * scroll listener of LinearSnapHelper
 *
 */
class SnapScrollListener extends RecyclerView.OnScrollListener {
    final HwLinearSnapHelper mSnapHelper;

    SnapScrollListener(HwLinearSnapHelper hwLinearSnapHelper) {
        mSnapHelper = hwLinearSnapHelper;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mSnapHelper.mScrollDirection = (dx + dy) > 0 ? 1 : -1;
    }
}
