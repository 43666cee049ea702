package com.obnevia.ymi.adapter.dateadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Returns view for specified item
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
    View getItemView(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns an view that is empty. To render an empty wheel items.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item null view
     */
    View getEmptyItemView(View convertView, ViewGroup parent);
    
    /**
     * Registers an observant that will receive notifications when this adapter changes.
     * @param observer the observant to register
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregisters an observant that is currently registered to this adapter. 
     * The observant will no longer receive notifications of changes.
     * @param observer the observant to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
}
