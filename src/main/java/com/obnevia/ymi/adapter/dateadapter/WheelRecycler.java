package com.obnevia.ymi.adapter.dateadapter;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 视图回收的系统
 * 
 * WheelRecycler uses for cache all within wheel items. 
 * Views are divided into two lists - empty and non-empty items.
 */
public class WheelRecycler {
	
    // Cached items
    private List<View> items;
    
    // Cached empty items
    private List<View> emptyItems;
    
    // Wheel view
    private WheelView wheel;
    
    /**
     * Constructor
     * @param wheel the wheel view
     */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }
    
    /**
     * 回收item
     * @param layout the layout
     * @param firstItem the index of the first item in the layout
     * @param range the range of current shown items
     * @return the new first item
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        // index follows the row of each child in order, so it advances on every pass; i advances
        // only when a child is kept, because removeViewAt shifts the later children down.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                cacheView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at position 0 move the first shown row. Example: firstItem 5,
                // children for rows 5, 6, 7, range starting at 7: two removals at position 0,
                // returns 7.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }
    
    /**
     * 从items获得一个view
     * @return the view or <code>null</code>
     */
    public View getItemView() {
        // Returns null when nothing is cached, so the caller must then build a new view.
        return takeFirst(items);
    }

    public View getEmptyItem() {
        return takeFirst(emptyItems);
    }
    
    /**
     * Clears all views
     */
    public void clearAll() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * 将view添加到cache
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        // Both lists stay null until the first view is cached, which is why clearAll and takeFirst
        // check for null.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }
    
    /**
     * 添加view到cache
     * @param view the view to be cached
     * @param row the row number data view belongs to
     */
    private void cacheView(View view, int row) {
        WheelViewAdapter adapter = wheel.getViewAdapter();
        int count = adapter.getItemsCount();
        // A row within 0..count-1 is a real item, and on a cyclic wheel every row is; anything
        // else goes to the empty-item cache.
        if ((row >= 0 && row < count) || wheel.isCyclic()) {
            while (row < 0) {
                row += count;
            }
            int itemIndex = row % count;
            items = addToList(view, items);
        } else {
            emptyItems = addToList(view, emptyItems);   
        }   
    }
    
    /**
     * 获得cache
     * @param list the cache list
     * @return the first view from list or <code>null</code> if there is no such view
     */
    private View takeFirst(List<View> list) {
        View view = null;
        if (list != null && list.size() > 0) {
            // Views come out in the order they were cached.
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }
}
