package com.obnevia.ymi.adapter.dateadapter;

/**
 * Wheel adapter interface
 */
public interface WheelTextAdapter {
	 
    /**
     * Gets text list description
     * @param index the item index
     * @return the wheel item text or empty string if item isn't an string
     */
    String getItemText(int index);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Upper bound on item length as reported by the implementation; the interface fixes no unit.
     */
    int getMaximumLength();
}
