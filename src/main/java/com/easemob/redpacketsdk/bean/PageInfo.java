package com.easemob.redpacketsdk.bean;

/**
 * One page of a list: where it starts, how many it holds, and how many there are in all.
 */
public class PageInfo {

    public int offset;
    public int pageSize;
    public int total;
}
