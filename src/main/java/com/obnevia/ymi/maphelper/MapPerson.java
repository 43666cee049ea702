/*
 * A serializable record for one person on the map: a position plus image URL, identifier, name,
 * sex, price, age and order-count strings.
 */
package com.obnevia.ymi.maphelper;

import com.amap.api.maps2d.model.LatLng;

import java.io.Serializable;

public class MapPerson implements Serializable {
    public LatLng latLng;
    public String imgurl;
    public String index;
    public String pid;
    public String techName;
    public String ptid;

    public String sex;
    public String nickname;
    public String times;
    public String techprice;
    public String age;
    public String phonenum;

}
