/*
 * Holds one profile record as eighteen strings, including values such as age, price, longitude and
 * latitude, which callers must parse themselves. The object is Serializable, so it can be passed
 * in an Intent or Bundle. Only like and islike have setters, so they are the sole fields that can
 * change after construction.
 */
package com.obnevia.ymi.model;

import java.io.Serializable;

public class TechInfo implements Serializable {
    private String ptid;
    private String pid;
    private String phonenum;

    private String nickename;
    private String age;
    private String sex;
    private String techname;

    private String like;
    private String temperature;
    private String constellation;
    private String vocation;

    private String price;
    private String longitude;
    private String latitude;

    private String techimgUrl;
    private String techvideoUrl;
    private String techmusicUrl;
    private String islike;


    /**
     * Every parameter is a String, so swapped arguments still compile. Callers must follow this
     * exact order: ptid, pid, phone number, nickname, age, sex, techname, like, temperature,
     * constellation, vocation, price, longitude, latitude, then image, video and music URLs, and
     * islike.
     */
    public TechInfo(String ptid,String pid,String phonenum, String nickename, String age, String sex, String techname, String like, String temperature,
                    String constellation, String vocation, String price, String longitude, String latitude, String techimgUrl,String techvideoUrl,String techmusicUrl,
                    String islike) {

        this.ptid = ptid;
        this.pid = pid;
        this.phonenum = phonenum;

        this.nickename = nickename;
        this.age = age;
        this.sex = sex;
        this.techname = techname;
        this.like = like;
        this.temperature = temperature;
        this.constellation = constellation;
        this.vocation = vocation;
        this.price = price;

        this.longitude = longitude;
        this.latitude = latitude;


        this.techimgUrl = techimgUrl;
        this.techvideoUrl = techvideoUrl;
        this.techmusicUrl = techmusicUrl;
        this.islike = islike;
    }

    public String getPtid() {
        return ptid;
    }
    public String getPid() {
        return pid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getNickename() {
        return nickename;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getTechname() {
        return techname;
    }

    public String getLike() {
        return like;
    }

    /**
     * Replaces the like value in place, so every holder of this instance sees the change.
     */
    public void setLike(String techlike) {
        this.like = techlike;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getVocation() {
        return vocation;
    }

    public String getPrice() {
        return price;
    }


    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getTechimgUrl() {
        return techimgUrl;
    }

    public  String getTechvideoUrl(){
        return techvideoUrl;
    }

    public String getTechmusicUrl() {
        return techmusicUrl;
    }


    public String getIslike() {
        return islike;
    }
    /**
     * Like setLike, this changes the shared instance rather than making a copy.
     */
    public void setIslike(String islike){
        this.islike = islike;
    }

}
