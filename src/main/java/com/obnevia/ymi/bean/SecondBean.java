/*
 * Holds one second-level text entry plus the selected flag inherited from SelectedBean. The
 * single-argument constructor does not call setSelected, so the flag keeps whatever starting value
 * SelectedBean gives it.
 */
package com.obnevia.ymi.bean;

public class SecondBean extends SelectedBean{
    private String secondContent;

    public SecondBean(String secondContent) {
        this.secondContent = secondContent;
    }

    public SecondBean(String secondContent, boolean isSelect) {
        this.secondContent = secondContent;
        setSelected(isSelect);
    }

    public String getSecondContent() {
        return secondContent;
    }

    public void setSecondContent(String secondContent) {
        this.secondContent = secondContent;
    }
}
