/*
 * Wraps a list of TechArrBean entries, each holding one technames string. The list is null until
 * setTechArr is called and is stored by reference, not copied.
 */
package com.obnevia.ymi.bean;

import java.util.List;

public class TechCategorybean {

    private List<TechArrBean> techArr;

    public List<TechArrBean> getTechArr() {
        return techArr;
    }

    public void setTechArr(List<TechArrBean> techArr) {
        this.techArr = techArr;
    }

    /**
     * Static, so entries can be built without an outer TechCategorybean instance.
     */
    public static class TechArrBean {

        private String technames;

        public TechArrBean(String technames) {
            this.technames = technames;
        }

        public String getTechnames() {
            return technames;
        }

        public void setTechnames(String technames) {
            this.technames = technames;
        }
    }
}
