package com.huawei.uikit.hwsubheader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI kit's list with sub-headers: a RecyclerView that keeps the sub-header of
 * its first visible item pinned at the top, as the adapter's getHeaderViewAsPos gives it; the
 * adapter's getItemType is the item's view type.
 */
public class HwSubHeader extends RecyclerView {
    private View header;

    private int headerPosition = NO_POSITION;

    public HwSubHeader(Context context) {
        super(context);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof SubHeaderRecyclerAdapter) || getChildCount() == 0) {
            return;
        }
        int position = getChildAdapterPosition(getChildAt(0));
        if (position == NO_POSITION) {
            return;
        }
        if (position != headerPosition || header == null) {
            header = ((SubHeaderRecyclerAdapter) getAdapter()).getHeaderViewAsPos(position, getContext());
            headerPosition = position;
            if (header != null) {
                header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                header.layout(0, 0, getWidth(), header.getMeasuredHeight());
            }
        }
        if (header != null) {
            header.draw(canvas);
        }
    }

    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract View getHeaderViewAsPos(int position, Context context);

        public abstract int getItemType(int position);

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }
    }
}
