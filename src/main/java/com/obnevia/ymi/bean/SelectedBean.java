package com.obnevia.ymi.bean;

/**
 * Selection state shared by the map's option beans (FirstBean, SecondBean); unselected at first.
 */
public class SelectedBean {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
