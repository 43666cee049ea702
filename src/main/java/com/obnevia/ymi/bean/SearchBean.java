package com.obnevia.ymi.bean;

import java.util.List;

/**
 * The data of a search reply (/client/tech/search.php): the people found, read by Gson.
 */
public class SearchBean {

    private List<PerArrBean> perArr;

    public List<PerArrBean> getPerArr() {
        return perArr;
    }

    /** One person found: the same row as a followed person. */
    public static class PerArrBean extends AttentionBean.PerArrBean {
    }
}
