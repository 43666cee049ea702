package com.obnevia.ymi.bean;

/**
 * The data of /client/order/readinorderinfo.php: the orders the technician received, in the form of the bought ones.
 */
public class OrderReceiveBean extends ServerBuyBean {
}
