/*
 * Carries one reply's nearby people as a list of PerArrBean rows, each holding a map position,
 * profile text and skill fields. Both levels are Serializable, so a whole reply or a list of rows
 * can travel as an Intent extra.
 */
package com.obnevia.ymi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a readmap reply: the people near the asked point for the chosen category.
 */
public class Mapbean implements Serializable {

    private List<PerArrBean> perArr;

    public List<PerArrBean> getPerArr() {
        return perArr;
    }

    /**
     * One person with the skill of the chosen category; MarkerClusterManager hands a cluster's people
     * to MapSalerDetailActivity as a list of these.
     */
    public static class PerArrBean implements Serializable {
        /**
         * Map position as doubles, the only non-text fields; every other value, price and age
         * included, stays a String and is never parsed here.
         */
        private double latitude;
        private double longitude;
        private String headimg;
        private String pid;
        private String phonenum;
        private String techname;
        private String ptid;
        private String sex;
        private String nickname;
        private String times;
        private String techprice;
        private String age;

        /**
         * Parameter order differs from field order: ids first, then contact and profile, then
         * skill name and head image, and longitude before latitude. Swapping two neighbouring
         * String or double arguments still compiles, so callers must follow this order exactly.
         */
        public PerArrBean(String pid, String ptid, String phonenum, String sex, String nickname, String times,
                          String techprice, String age, String techname, String headimg, double longitude, double latitude) {
            this.pid = pid;
            this.ptid = ptid;
            this.phonenum = phonenum;
            this.sex = sex;
            this.nickname = nickname;
            this.times = times;
            this.techprice = techprice;
            this.age = age;
            this.techname = techname;
            this.headimg = headimg;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getPid() {
            return pid;
        }

        public String getPhonenum() {
            return phonenum;
        }

        public String getTechname() {
            return techname;
        }

        public String getPtid() {
            return ptid;
        }

        public String getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTimes() {
            return times;
        }

        public String getTechprice() {
            return techprice;
        }

        public String getAge() {
            return age;
        }
    }
}
