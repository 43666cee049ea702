/*
 * Holds one skill entry as plain strings. Every field is final, is set once by the single
 * constructor and is only read back through getters. Several getters are aliases that return the
 * same field under a second name, so callers using either name always see the same value.
 */
package com.obnevia.ymi.model;

/**
 * One published skill in a person's skill list. source tells who built it ("FromOwn" for the
 * user's own list, "FromTechDetail" for another person's); fields the caller doesn't know are null.
 * Some fields are read under two names (imgUrl/photoUrl, level/techLabel, price/techPrice,
 * orderCount, pubTime, checkStatus/checkit), as the list rows and the edit screen name them.
 */
public class TechListItem {
    /**
     * Prices, counts, coordinates and flags are all kept as raw strings, so any parsing or number
     * checks fall to the reader. Any field may be null, because the constructor checks nothing.
     */
    private final String source, tid, ptid, pid, techName, techModel, techPrice, times, techLabel, photoUrl,
            pubTime, timelong, techShare, techVisible, videoUrl, videoImageUrl, audioUrl, checkit, longitude,
            latitude, city, area, phoneNum;

    /**
     * Takes 23 strings of the same type in a fixed order, so the compiler cannot catch two swapped
     * arguments. For example, techPrice must be the seventh argument and times the eighth.
     */
    public TechListItem(String source, String tid, String ptid, String pid, String techName, String techModel,
            String techPrice, String times, String techLabel, String photoUrl, String pubTime, String timelong,
            String techShare, String techVisible, String videoUrl, String videoImageUrl, String audioUrl,
            String checkit, String longitude, String latitude, String city, String area, String phoneNum) {
        this.source = source;
        this.tid = tid;
        this.ptid = ptid;
        this.pid = pid;
        this.techName = techName;
        this.techModel = techModel;
        this.techPrice = techPrice;
        this.times = times;
        this.techLabel = techLabel;
        this.photoUrl = photoUrl;
        this.pubTime = pubTime;
        this.timelong = timelong;
        this.techShare = techShare;
        this.techVisible = techVisible;
        this.videoUrl = videoUrl;
        this.videoImageUrl = videoImageUrl;
        this.audioUrl = audioUrl;
        this.checkit = checkit;
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.area = area;
        this.phoneNum = phoneNum;
    }

    public String getTid() { return tid; }
    public String getPtid() { return ptid; }
    public String getPid() { return pid; }
    public String getTechName() { return techName; }
    public String getTechModel() { return techModel; }
    public String getTechPrice() { return techPrice; }
    /**
     * Same value as getTechPrice.
     */
    public String getPrice() { return techPrice; }
    /**
     * The order count is the times field; there is no separate count field.
     */
    public String getOrderCount() { return times; }
    public String getTechLabel() { return techLabel; }
    /**
     * Same value as getTechLabel.
     */
    public String getLevel() { return techLabel; }
    public String getPhotoUrl() { return photoUrl; }
    /**
     * Same value as getPhotoUrl.
     */
    public String getImgUrl() { return photoUrl; }
    public String getPubTime() { return pubTime; }
    public String getTimelong() { return timelong; }
    public String getTechShare() { return techShare; }
    public String getTechVisible() { return techVisible; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoImageUrl() { return videoImageUrl; }
    public String getAudioUrl() { return audioUrl; }
    public String getCheckit() { return checkit; }
    /**
     * Same value as getCheckit.
     */
    public String getCheckStatus() { return checkit; }
    public String getLongitude() { return longitude; }
    public String getLatitude() { return latitude; }
    public String getCity() { return city; }
    public String getArea() { return area; }
    public String getPhoneNum() { return phoneNum; }
}
