/*
 * A horizontally scrolling row that mirrors a ListAdapter. Each adapter item becomes a child of
 * one horizontal LinearLayout, and fillItems rebuilds the whole row whenever the adapter is set or
 * reports a change. Taps on an item go to the item-click listener with the item's position and id.
 */
package com.obnevia.ymi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：adapter 的每个条目排成一行，数据变化时重建。
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout itemContainer;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both a change and an invalidation rebuild the whole row, since there is no per-item update.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so items go into this container
        // rather than into the view itself.
        addView(itemContainer);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void fillItems() {
        // Each old item view is offered back to the adapter as convertView for its position.
        View[] oldViews = new View[itemContainer.getChildCount()];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = itemContainer.getChildAt(i);
        }
        // Old views are detached before getView is called, so a view handed back as convertView
        // can be added again without still having a parent.
        itemContainer.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, i < oldViews.length ? oldViews[i] : null, itemContainer);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Null is passed as the AdapterView because this view is not one. The
                        // listener is read at tap time, so a listener set after the row was built
                        // still works.
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            itemContainer.addView(item);
        }
    }
}
