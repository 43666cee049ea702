/*
 * A plain record of one tech offering, with public string fields and no methods. Every field
 * starts null and is read or written directly.
 */
package com.obnevia.ymi.bean;

public class TechBean {

    public String techname;
    public String techmodel;
    public String techprice;
    public String techlabel;
    public String spantime;
    public String beginprice;
    public String ptid;
    public String techphotourl;

    public String phonenum;
    public String times;
}
