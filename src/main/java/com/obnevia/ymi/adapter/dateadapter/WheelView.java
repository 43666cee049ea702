/*
 * Draws a vertical list of adapter rows centred on currentItem. The rows are built into an
 * off-screen LinearLayout, painted with a vertical shift, and two lines mark the middle row.
 * Touches go to WheelScroller, which calls onScroll2 with pixel deltas; each whole row passed
 * moves currentItem, and the remainder stays in scrollingOffset. When scrolling stops, onJustify
 * asks the scroller to settle on a row, and onScrollingFinished clears the offset. The row layout
 * is rebuilt on each measure and each draw.
 */
package com.obnevia.ymi.adapter.dateadapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's rows with the current one in the middle: dragged or flung through WheelScroller,
 * settling on a row; a cyclic wheel runs round. Rows scrolled out are kept by WheelRecycler for reuse.
 */
public class WheelView extends View implements WheelScroller.ScrollingListener {

    /**
     * The number of rows requested when the parent does not fix the height, and the divisor of the
     * fallback row height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private int itemHeight;
    /**
     * The part of a drag, in pixels, that has not yet become a change of currentItem.
     */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    /**
     * The adapter index of itemsLayout's first child. It can be negative or past the end, where
     * those slots are empty rows or wrapped rows.
     */
    private int firstItem;
    private final LinearLayout itemsLayout;
    private final WheelRecycler recycle = new WheelRecycler(this);
    private final WheelScroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new WheelScroller(context, this);
        linePaint.setColor(0xffcccccc);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Clearing the recycler, the rows and itemHeight makes the next measure build from the new
     * adapter and read its row height afresh.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        recycle.clearAll();
        itemsLayout.removeAllViews();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the row current (on a cyclic wheel any index counts round), telling the changing listeners. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Example: with count 12, index -1 gives (-1 % 12 + 12) % 12 = 11, and index 13 gives
            // 1.
            index = (index % count + count) % count;
        }
        // Listeners hear only real changes; setting the same row again does nothing.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Until a row has been measured, falls back to a fifth of the view height, with a minimum
        // of 1 so the divisions in buildItems and onScroll2 never divide by zero.
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    /** Fills itemsLayout with the rows around the current one, reusing the rows that scrolled out. */
    private void buildItems(int widthSpec) {
        // Covers the five visible rows plus a spare on each side, and one more row per whole row
        // of offset. Example: offset 0 gives half 3, so the range is the 7 rows from current-3 to
        // current+3.
        int half = VISIBLE_ITEMS / 2 + 1 + Math.abs(scrollingOffset / getItemHeight());
        ItemsRange range = new ItemsRange(currentItem - half, 2 * half + 1);
        // recycleItems is given the old first index and the wanted range, and its result becomes
        // firstItem.
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        // An empty layout has no position to grow from, so it starts at the first row of the
        // range.
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        // Rows missing above are inserted at the top one at a time, moving firstItem up with each.
        // Rows missing below are then appended up to range.getLast.
        for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(itemView(i), 0);
            firstItem = i;
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(itemView(i));
        }
        // An unspecified height lets the layout take the full height of all its rows, which onDraw
        // then shifts into view.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private View itemView(int index) {
        int count = viewAdapter.getItemsCount();
        // On a non-cyclic wheel, slots outside 0..count-1 get an empty row, so the first and last
        // rows can still sit in the middle.
        if (count == 0 || !cyclic && (index < 0 || index >= count)) {
            return viewAdapter.getEmptyItemView(recycle.getEmptyItem(), itemsLayout);
        }
        // Wraps the index for a cyclic wheel; for example, count 12 and index -2 shows row 10.
        return viewAdapter.getItemView((index % count + count) % count, recycle.getItemView(), itemsLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (viewAdapter != null) {
            // An exact or at-most width is passed on as exact so rows fill the wheel; an
            // unspecified width leaves rows at their own width.
            buildItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
        }
        // Without an exact height, the wheel asks for five rows.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(width > 0 ? width : itemsLayout.getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        buildItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        int h = getItemHeight();
        // The shift that centres the current row. Example: h 40, height 200, currentItem 10,
        // firstItem 7 gives top = 3*40 + (40-200)/2 = 40, so the row at y 120 is drawn at 80..120,
        // centred in 200.
        int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
        canvas.save();
        // Adding scrollingOffset moves the rows with the finger between whole-row steps.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        int center = getHeight() / 2;
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still consumes touches on a disabled wheel or one with no adapter, so they are not
        // passed on.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Stops a scrolling parent from taking over a drag on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }

    @Override
    public void onScroll2(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        // The number of whole rows passed; a positive offset lowers currentItem. Example: h 40 and
        // offset 95 give passed 2, pos current-2, and a remaining offset of 95-80 = 15.
        int passed = scrollingOffset / h;
        if (passed != 0) {
            int count = viewAdapter.getItemsCount();
            int pos = currentItem - passed;
            if (cyclic) {
                pos = (pos % count + count) % count;
            } else {
                pos = Math.max(0, Math.min(count - 1, pos));
            }
            // A cyclic wheel subtracts every row passed. A non-cyclic one subtracts only the rows
            // it really moved, then clamps the rest to one row. Example: at item 0 with offset 95,
            // pos stays 0, nothing is subtracted, and the offset is cut to 40.
            scrollingOffset -= (cyclic ? passed : currentItem - pos) * h;
            if (!cyclic) {
                scrollingOffset = Math.max(-h, Math.min(h, scrollingOffset));
            }
            setCurrentItem(pos);
        }
        invalidate();
    }

    @Override
    public void onScrollingStarted() {
        // Records that a scroll began, so the finished callbacks go only to scrolls whose start
        // was reported.
        scrollingPerformed = true;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    public void onScrollingFinished() {
        if (scrollingPerformed) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            scrollingPerformed = false;
        }
        // The offset is reset even when no start was seen.
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public void onJustify() {
        int h = getItemHeight();
        // More than half a row off: passes the distance to the nearest whole row; for example h 40
        // and offset 25 pass 25-40 = -15. Otherwise the offset itself is passed, unless it is no
        // larger than MIN_DELTA_FOR_SCROLLING.
        if (Math.abs(scrollingOffset) > h / 2) {
            scroller.scroll(scrollingOffset - (scrollingOffset > 0 ? h : -h), 0);
        } else if (Math.abs(scrollingOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
            scroller.scroll(scrollingOffset, 0);
        }
    }
}
