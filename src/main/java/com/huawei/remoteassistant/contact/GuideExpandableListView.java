/*
 * ListView that measures itself at its full content height instead of the height the parent
 * offers. It never intercepts move events, so drags pass on to its children instead of being taken
 * over by the list's own interception. Other actions use the normal ListView handling.
 */
package com.huawei.remoteassistant.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class GuideExpandableListView extends ListView
{
    public GuideExpandableListView(Context context)
    {
        super(context);
    }

    public GuideExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GuideExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Move events are never intercepted
            case 2:
            {
                return false;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure with a practically unbounded height so every item is laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
    }
}
