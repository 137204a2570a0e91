/*
 * Shows a draggable overlay that, when tapped, gives its window position to a linked FloatHintView
 * and hides itself. Together with FloatHintView it forms a pair that swaps visibility on each tap,
 * sharing one WindowManager.LayoutParams object handed along by setParams. Vertical moves beyond
 * the touch slop drag the window, which is moved only while its top stays below the status bar.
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

public class FloatTipView extends FrameLayout {
    private boolean disabled = false;
    private float rawX;
    private float rawY;
    private float downY;
    private float downRawX;
    private float downRawY;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Partner view shown in this view's place when it is tapped; null until setParams is called.
     */
    private FloatHintView listener = null;
    private View contentView;

    public FloatTipView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        contentView = LayoutInflater.from(getContext()).inflate(2131492944, null);
        addView(contentView);
    }

    private void updateViewPosition() {
        layoutParams.y = (int) (rawY - downY);
        Logger2.i("FloatTipView", "updateViewPosition,mParams.y=" + layoutParams.y);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        // A move that would put the window top at or above the status bar height only updates the
        // stored y.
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
            if ((Math.abs(downRawX - rawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    && (Math.abs(downRawY - rawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                if (listener != null) {
                    // Links the partner back to this view, so the partner's next tap returns here.
                    listener.setParams(layoutParams, this);
                    windowManager.updateViewLayout(listener, layoutParams);
                    listener.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                }
                // The view hides itself on every tap, even when no partner is linked, in which
                // case nothing replaces it.
                setVisibility(View.GONE);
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

    public void setParams(WindowManager.LayoutParams mParams, FloatHintView listener) {
        this.layoutParams = mParams;
        this.listener = listener;
    }

}
