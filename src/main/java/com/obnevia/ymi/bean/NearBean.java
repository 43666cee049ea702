/*
 * Holds one nearby entry as ten strings, all set together by the constructor, with getters and
 * setters for phonenum, techname, headimg, longitude and latitude. Coordinates are kept as text,
 * so callers must parse longitude and latitude before doing any distance arithmetic.
 */
package com.obnevia.ymi.bean;

public class NearBean {

    /**
     * Fields have package access, so other code in this package can read or change the five fields
     * that have no getters.
     */
    String phonenum;
    String techname;
    String headimg;
    String longitude;
    String latitude;
    String nickname;
    String sex;
    String times;
    String techprice;
    String age;

    /**
     * Age comes sixth here, before nickname. All ten parameters are strings, so the compiler
     * cannot catch two arguments passed in swapped order.
     */
    public NearBean(String phonenum, String techname, String headimg, String longitude, String latitude,String age,String nickname,String sex,String times,String techprice) {
        this.phonenum = phonenum;
        this.techname = techname;
        this.headimg = headimg;
        this.longitude = longitude;
        this.latitude = latitude;
        this.nickname = nickname;
        this.sex = sex;
        this.times = times;
        this.techprice = techprice;
        this.age = age;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getTechname() {
        return techname;
    }

    public void setTechname(String techname) {
        this.techname = techname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

}
