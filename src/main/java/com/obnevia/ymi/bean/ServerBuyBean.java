package com.obnevia.ymi.bean;

import java.util.List;

/**
 * The data of /client/order/readoutorderinfo.php, read by Gson: one page of the user's orders and, at the same index,
 * the person on the other side of each.
 */
public class ServerBuyBean {

    private List<OrderArrBean> orderArr;
    private List<PerArrBean> perArr;

    public List<OrderArrBean> getOrderArr() {
        return orderArr;
    }

    public List<PerArrBean> getPerArr() {
        return perArr;
    }

    /** One order of the list: the list sends a part of the detail's fields, under the same names. */
    public static class OrderArrBean extends OrderDetailBean.OrderArrBean {
    }

    /** The person on the other side of the order: the fields a followed person has. */
    public static class PerArrBean extends AttentionBean.PerArrBean {
    }
}
