/*
 * Runs one batch of queued moves and skips any entry that is not a MoveInfo. With mAnimationType
 * 1, each move goes through animateMoveImpl with its from and to coordinates; otherwise it goes
 * through animateMoveOrAddImpl with the move flag true. The batch is then emptied and removed from
 * mMovesList.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.List;

/**
 * runnable of pending moved items
 *
 */
class PendingMovesRunnable implements Runnable {
    final List mMoves;
    final List mAnimators;
    final HwDefaultItemAnimator mItemAnimator;

    PendingMovesRunnable(HwDefaultItemAnimator itemAnimator, List list, List list2) {
        mItemAnimator = itemAnimator;
        mMoves = list;
        mAnimators = list2;
    }

    @Override
    public void run() {
        // Starts at 1 and drops to 0 after the first MoveInfo in either branch; e.g. three moves
        // with mAnimationType 2 pass mAnimators, null, null.
        int flag = 1;
        for (Object item : mMoves) {
            if (!(item instanceof HwDefaultItemAnimator.MoveInfo)) {
                continue;
            }

            HwDefaultItemAnimator.MoveInfo moveInfo = (HwDefaultItemAnimator.MoveInfo) item;
            if (mItemAnimator.mAnimationType == 1) {
                HwDefaultItemAnimator.animateMoveImpl(mItemAnimator, moveInfo.holder, moveInfo.fromX, moveInfo.fromY,
                        moveInfo.toX, moveInfo.toY);
            } else {
                // only the first moved item receives the animator list
                HwDefaultItemAnimator.animateMoveOrAddImpl(mItemAnimator, moveInfo.holder, true,
                        flag != 0 ? mAnimators : null);
            }
            flag = 0;
        }

        mMoves.clear();
        mItemAnimator.mMovesList.remove(mMoves);

    }
}
