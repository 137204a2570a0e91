/*
 * Vertical letter index drawn beside a list. Touching it highlights a letter, scrolls the attached
 * ListView to that letter's section and posts messages to an optional handler. setListView must
 * run before any touch, because it takes the SectionIndexer from the list's adapter (unwrapping a
 * HeaderViewListAdapter) and turns the configured total height into a per-letter slot height.
 * onDraw and onTouchEvent share letters, itemHeight and selectedIndex. Landscape uses an 18-entry
 * compressed alphabet with dot separators, and portrait uses all 27 entries.
 */
package com.huawei.remoteassistant.contact;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SideBarView extends View
{
    private char[] letters;
    private Handler handler;
    private ListView listView;
    private SectionIndexer sectionIndexer;
    /**
     * Holds the total bar height until setListView divides it by the letter count; after that it
     * is the pixel height of one letter slot.
     */
    private int itemHeight;
    /**
     * Length of the portrait alphabet; a shorter letters array tells onTouchEvent that the
     * landscape layout is active.
     */
    private int fullLetterCount;
    /**
     * Index into letters that onDraw highlights; starts at the first entry.
     */
    private int selectedIndex;
    private Paint paint;
    /**
     * In landscape, these are the letters reported to the handler, one for each slot of the
     * compressed array.
     */
    private char[] shortLetters;

    public SideBarView(Context context)
    {
        super(context);
        this.sectionIndexer = null;
        this.itemHeight = 20;
        this.fullLetterCount = 27;
        this.selectedIndex = 0;
        this.paint = new Paint();
        this.initLetters(context);
    }

    public SideBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.sectionIndexer = null;
        this.itemHeight = 20;
        this.fullLetterCount = 27;
        this.selectedIndex = 0;
        this.paint = new Paint();
        this.initLetters(context);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.sectionIndexer = null;
        this.itemHeight = 20;
        this.fullLetterCount = 27;
        this.selectedIndex = 0;
        this.paint = new Paint();
        this.initLetters(context);
    }

    private void initLetters(Context context)
    {
        if (AccountUtils.isLandscape(context))
        {
            this.letters = new char[] {
                'A',
                '\u00b7',
                'E',
                '\u00b7',
                'H',
                '\u00b7',
                'K',
                '\u00b7',
                'N',
                '\u00b7',
                'Q',
                '\u00b7',
                'T',
                '\u00b7',
                'W',
                '\u00b7',
                'Z',
                '#'
            };
        }
        else
        {
            this.letters = new char[] {
                'A',
                'B',
                'C',
                'D',
                'E',
                'F',
                'G',
                'H',
                'I',
                'J',
                'K',
                'L',
                'M',
                'N',
                'O',
                'P',
                'Q',
                'R',
                'S',
                'T',
                'U',
                'V',
                'W',
                'X',
                'Y',
                'Z',
                '#'
            };
        }
    }

    /**
     * Sets the full height available to the bar. It must be called before setListView, which turns
     * it into a per-letter height: 540 with 27 letters gives 20.
     */
    public final void setItemHeight(int height)
    {
        this.itemHeight = height;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public final void setListView(ListView listView)
    {
        this.listView = listView;
        if ((listView.getAdapter() instanceof HeaderViewListAdapter))
        {
            this.sectionIndexer = ((SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter());
        }
        else
        {
            this.sectionIndexer = ((SectionIndexer) listView.getAdapter());
        }

        // Integer division drops the remainder, so 500 over the 18 landscape letters gives 27.
        this.itemHeight /= this.letters.length;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rebuilds letters to match the new orientation.
        this.initLetters(this.getContext());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Each letter is centred horizontally, with its baseline at itemHeight*(index+1). With a
        // height of 20, the first letter sits at y=20 and the third at y=60.
        float centerX = (((float) this.getMeasuredWidth())) * 1F / 2;
        int index;
        for (index = 0; index < this.letters.length; ++index)
        {
            this.paint.setColor(Color.rgb(165, 165, 165));
            this.paint.setTextSize(((float) this.getResources().getInteger(2131165185)));
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(3F);
            if (index == this.selectedIndex)
            {
                this.paint.setColor(this.getResources().getColor(2131361825));
                this.paint.setFakeBoldText(true);
            }

            canvas.drawText(String.valueOf(this.letters[index]), centerX, ((float) (this.itemHeight + this.itemHeight * index)), this.paint);
            // Resetting clears the highlight colour and bold flag, so every letter starts from the
            // same styling set at the top of the loop.
            this.paint.reset();
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        // Maps the touch y to a slot and clamps it into the array. For example, y=75 with
        // itemHeight 20 gives slot 3, and y=-25 gives -1, which becomes 0.
        int index = ((int) event.getY()) / this.itemHeight;
        if (index >= this.letters.length)
        {
            index = this.letters.length - 1;
        }
        else if (index < 0)
        {
            index = 0;
        }

        // Down and move select a letter, up reports the release
        if (event.getAction() != 0
                && event.getAction() != 2)
        {
            // On release (action 1), message 12 carrying the letter under the finger is posted
            // after 150 ms. Any other action sends nothing, but the event is still consumed.
            if (event.getAction() == 1
                    && this.handler != null)
            {
                String letter = new StringBuilder(String.valueOf(this.letters[index])).toString();
                Message message = this.handler.obtainMessage();
                message.what = 12;
                message.obj = letter;
                this.handler.sendMessageDelayed(message, 150);
            }
        }
        else
        {
            if (this.sectionIndexer == null)
            {
                // Falls back to the list's current adapter when no indexer has been captured yet.
                this.sectionIndexer = ((SectionIndexer) this.listView.getAdapter());
            }

            String selectedLetter;
            // In landscape, the reported letter comes from shortLetters at the same slot, so a dot
            // slot still reports a real letter: slot 1 reports B.
            if (this.letters.length < this.fullLetterCount)
            {
                this.shortLetters = new char[] {
                    'A',
                    'B',
                    'E',
                    'F',
                    'H',
                    'J',
                    'K',
                    'L',
                    'N',
                    'P',
                    'Q',
                    'R',
                    'T',
                    'U',
                    'W',
                    'X',
                    'Z',
                    '#'
                };
                selectedLetter = new StringBuilder(String.valueOf(this.shortLetters[index])).toString();
            }
            else
            {
                selectedLetter = new StringBuilder(String.valueOf(this.letters[index])).toString();
            }

            // Stores the slot and redraws so onDraw highlights it, then sends message 11 with the
            // letter right away.
            this.selectedIndex = index;
            this.invalidate();
            if (this.handler != null)
            {
                Message message = this.handler.obtainMessage();
                message.what = 11;
                message.obj = selectedLetter;
                this.handler.sendMessage(message);
            }

            // The displayed char is passed as its int code, so getPositionForSection must accept
            // character codes. A result of -1 leaves the list where it is.
            int position = this.sectionIndexer.getPositionForSection(this.letters[index]);
            if (position != -1)
            {
                this.listView.setSelection(position);
            }
        }

        // Always consumes the event, so the view keeps receiving the move and up events of the
        // same gesture.
        return true;
    }
}
