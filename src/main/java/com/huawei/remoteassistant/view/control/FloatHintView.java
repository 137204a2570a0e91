/*
 * Shows a draggable overlay that, when tapped, hands its window slot to a linked FloatTipView.
 * setParams supplies the window layout params and the partner view. On a tap the same params
 * object is passed to the partner, so both views share one position. Vertical moves beyond the
 * touch slop set the window's y from the finger.
 */
package com.huawei.remoteassistant.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import unnamed.ScreenUtils;
import unnamed.Logger2;

/**
 * 浮窗view
 */

public class FloatHintView extends FrameLayout {
    private boolean disabled = false;
    private float rawX;
    private float rawY;
    private float downY;
    private float downRawX;
    private float downRawY;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private FloatTipView listener = null;
    private View contentView;

    public FloatHintView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(getContext()).inflate(2131492943, null);
        addView(contentView);
    }

    private void updateViewPosition() {
        // The window top follows the finger: the raw y minus the offset inside the view where the
        // touch began.
        layoutParams.y = (int) (rawY - downY);
        Logger2.i("FloatTipView", "updateViewPosition,mParams.y=" + layoutParams.y);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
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
            // A tap is a release within the touch slop of the down point on both axes, measured
            // with the last recorded move coordinates.
            if ((Math.abs(downRawX - rawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    && (Math.abs(downRawY - rawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                if (listener != null) {
                    // The partner receives these params and this view as its own partner, so a tap
                    // on it swaps back; updateViewLayout needs the partner to be added to the
                    // window manager already.
                    listener.setParams(layoutParams, this);
                    windowManager.updateViewLayout(listener, layoutParams);
                    listener.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                }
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

    public void setParams(WindowManager.LayoutParams mParams, FloatTipView listener) {
        this.layoutParams = mParams;
        this.listener = listener;
    }

}
