package com.easemob.redpacketsdk.bean;

/**
 * A group member to pick, sorted by the letter of the name.
 */
public class RPUserBean {

    public String sortLetters;
    public String userAvatarUrl;
    public String userNickname;
}
