/*
 * A ListView that never intercepts move gestures and measures its height against a fixed large
 * AT_MOST bound instead of the parent's limit.
 */
package com.huawei.remoteassistant.common.context;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class GuideExpandableListView extends ListView {
    public GuideExpandableListView(Context context) {
        super(context);
    }

    public GuideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Move events are never intercepted, so they keep going to the touched child view; other
        // actions use ListView's normal interception.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded for an AT_MOST spec of a fixed large size, so
        // ListView sizes itself to its rows up to that bound.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
