package com.obnevia.ymi.bean;

import java.util.List;

/**
 * The data of /client/user/myfocus.php, read by Gson: the people the user follows.
 */
public class AttentionBean {

    private List<PerArrBean> perArr;

    public List<PerArrBean> getPerArr() {
        return perArr;
    }

    /** One followed person; every field is text as the server sends it. */
    public static class PerArrBean {
        private String easeid;
        private String pid;
        private String headimg;
        private String nickname;
        private String sex;
        private String age;
        private String identification;
        private String student;
        private String city;
        private String area;

        public String getEaseid() { return easeid; }
        public String getPid() { return pid; }
        public String getHeadimg() { return headimg; }
        public String getNickname() { return nickname; }
        public String getSex() { return sex; }
        public String getAge() { return age; }
        public String getIdentification() { return identification; }
        public String getStudent() { return student; }
        public String getCity() { return city; }
        public String getArea() { return area; }
    }
}
