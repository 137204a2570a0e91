/*
 * Draws a vertical column of index characters, a full # to Z list or a shorter dotted one for
 * Chinese locales. Touches map to a row and scroll the bound ListView to that section. The list's
 * adapter, or the adapter wrapped behind its headers, must implement SectionIndexer. An optional
 * Handler gets message 11 with the touched letter on down and move, and message 12 150 ms after
 * release. setItemHeight must be called before setListView, because setListView divides the height
 * among the rows.
 */
package com.huawei.remoteassistant.view.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.huawei.hms.sns.R;

import unnamed.ContactIndexUtils;

/**
 * Description: Index bar shown beside a sectioned ListView; touching a letter selects its section.
 * <p>
 */
public class SideBarView extends View {
    private char[] indexChars;
    private ListView listView;
    private SectionIndexer sectionIndexer = null;
    private int itemHeight = 20;
    private Paint paint = new Paint();
    private Handler handler;
    /**
     * This is the length of the full # to Z list; a shorter indexChars means the Chinese dotted
     * list is in use.
     */
    private int fullLength = 27;
    private int selectedIndex = 0;
    private char[] filteredChars;

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIndexChars(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndexChars(context);
    }

    public SideBarView(Context context) {
        super(context);
        initIndexChars(context);
    }

    private void initIndexChars(Context context) {
        if (ContactIndexUtils.isChineseLocale(context)) {
            // 18 entries, in which the dots stand between the letters that are shown.
            indexChars = new char[]{'#', 'A', '·', 'E', '·', 'H', '·', 'K', '·', 'N', '·', 'Q', '·', 'T', '·', 'W', '·', 'Z'};
        } else {
            indexChars = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                    'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        }
    }

    /**
     * Description: Set the event processor
     *
     * @param mhandler Processors of events
     */
    public void setHandler(Handler mhandler) {
        this.handler = mhandler;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale may have changed, so the character list is chosen again; the per-row height
        // is left as it was.
        initIndexChars(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each character is centered on the view's horizontal middle, and row i has its baseline
        // at (i + 1) * itemHeight, so with a height of 20 the third row sits at y = 60.
        float widthStartX = getMeasuredWidth() * 1.0f / 2.0f;
        for (int i = 0; i < indexChars.length; i++) {
            paint.setColor(getResources().getColor(R.color.emui_color_gray_7));
            paint.setTextSize(this.getResources().getDimension(com.huawei.uikit.hwbutton.R.dimen.emui_master_body_1));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);

            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(com.huawei.uikit.hwbutton.R.color.emui_accent));
                paint.setFakeBoldText(true);
            }
            canvas.drawText(String.valueOf(indexChars[i]), widthStartX, i * itemHeight + itemHeight, paint);
            // The reset clears the accent color and bold set for the selected row, so they do not
            // carry into the next one.
            paint.reset();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The cast applies to getY() before the integer division: y = 95 with itemHeight 20 gives
        // row 4. Values past either end are clamped to the first or last row.
        int position = (int) event.getY() / itemHeight;
        if (position >= indexChars.length) {
            position = indexChars.length - 1;
        } else if (position < 0) {
            position = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (sectionIndexer == null) {
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            String message = "";
            // With the 18-entry dotted list, the message uses filteredChars, which has the same
            // length and gives a letter for each dot position. For example, row 2 is '·' on screen
            // but sends "B".
            if (indexChars.length < fullLength) {
                filteredChars = new char[]{'#', 'A', 'B', 'E', 'F', 'H', 'J', 'K', 'L', 'N', 'P', 'Q', 'R', 'T', 'U', 'W', 'X', 'Z'};
                message += filteredChars[position];
            } else {
                message += indexChars[position];
            }
            selectedIndex = position;
            invalidate();
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 11;
                msg.obj = message;
                handler.sendMessage(msg);
            }
            // The char is widened to its int code and passed as the section index. A result of -1
            // skips scrolling but still keeps the touch.
            int selected = sectionIndexer.getPositionForSection(indexChars[position]);

            if (selected == -1) {
                return true;
            }
            listView.setSelection(selected);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (handler != null) {
                String message = "";
                message += indexChars[position];
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = message;
                // The release message names the row's displayed character, which can be a dot in
                // the Chinese list, and is sent after 150 ms.
                this.handler.sendMessageDelayed(msg, 150);
            }
        }
        // The whole gesture is always consumed, so this view keeps getting the MOVE and UP events.
        return true;
    }

    /**
     * Bind ListView to the control.
     */
    public void setListView(ListView mListView, boolean flag) {
        listView = mListView;
        // When the list has headers or footers, its adapter is a wrapper, and the SectionIndexer
        // is the adapter inside it. Either way, a cast fails if the adapter does not implement
        // SectionIndexer.
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        } else {
            sectionIndexer = (SectionIndexer) listView.getAdapter();
        }
        // Split the set height evenly among the index characters.
        itemHeight = itemHeight / indexChars.length;
    }

    /**
     * Expects the total height to split among the rows: for example 540 for 27 characters becomes
     * 20 per row after setListView. The integer division truncates, so 500 gives 18.
     */
    public void setItemHeight(int height) {
        itemHeight = height;
    }

}
