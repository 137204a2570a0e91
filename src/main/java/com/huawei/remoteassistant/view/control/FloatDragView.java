/*
 * Shows an inflated layout as a window overlay that the user can drag vertically. Touch events
 * record where the finger went down, and vertical moves past the touch slop reposition the window
 * through the WindowManager.LayoutParams that setParams supplies. setParams must be called before
 * the first drag.
 */
package com.huawei.remoteassistant.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import unnamed.ScreenUtils;

/**
 * 浮窗view
 */

public class FloatDragView extends FrameLayout {
    private boolean disabled = false;
    private float rawX;
    private float rawY;
    private float downY;
    private float downRawX;
    private float downRawY;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    public FloatDragView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        addView(LayoutInflater.from(getContext()).inflate(2131492945, null));
    }

    private void updateViewPosition() {
        // downY is the finger's offset inside the view, so the window top follows the finger: a
        // raw y of 500 with an offset of 40 gives y = 460.
        layoutParams.y = (int) (rawY - downY);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        // A position at or above the status bar height is stored in layoutParams but not applied
        // to the window.
        if (rawY - downY > statusBarHeight) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            return true;
        }
        int action = event.getAction();

        if (action == android.view.MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            rawX = event.getRawX();
            rawY = event.getRawY();
        } else if (action == MotionEvent.ACTION_UP) {
            // rawX and rawY are not read on ACTION_UP, so the tap test compares the down point
            // with the last move, or with the down point itself.
            if ((Math.abs(downRawX - rawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    && (Math.abs(downRawY - rawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                // 点击不触发任何操作
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            rawX = event.getRawX();
            rawY = event.getRawY();

            if (Math.abs(downRawY - rawY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                updateViewPosition();
            }
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.layoutParams = mParams;
    }

}
