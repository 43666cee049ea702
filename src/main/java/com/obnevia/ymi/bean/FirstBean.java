/*
 * Pairs a first-level text label with its list of SecondBean entries and inherits a selected flag
 * from SelectedBean; the constructors store the list by reference, so later changes to that list
 * show through getMap.
 */
package com.obnevia.ymi.bean;

import java.util.List;

public class FirstBean extends SelectedBean{
    private String      first;
    private List<SecondBean>  map;


    public FirstBean(String first, List<SecondBean> map) {
        this.first = first;
        this.map = map;
    }

    /**
     * Same as the two-argument form, then passes the flag to the inherited setSelected.
     */
    public FirstBean(String first, List<SecondBean> map, boolean isSeleced) {
        this.first = first;
        this.map = map;
        setSelected(isSeleced);
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public List<SecondBean> getMap() {
        return map;
    }

    public void setMap(List<SecondBean> map) {
        this.map = map;
    }
}
