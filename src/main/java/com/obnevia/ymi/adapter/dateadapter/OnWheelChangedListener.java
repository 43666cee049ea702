package com.obnevia.ymi.adapter.dateadapter;

//当前下标改变监听器

/**
 * Interface for listener that will be called when current wheel changed
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
