/*
 * Holds one comment's display data as seven strings, including score, date and time. The
 * constructor sets every field and getters expose them read-only. There are no setters, so a bean
 * never changes after it is built. Being Serializable lets it travel in an Intent or Bundle.
 */
package com.obnevia.ymi.model;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private String _headimg;
    private String _nickname;
    private String _score;
    private String _commentcontent;
    private String _commentdate;
    private String _commenttime;
    private String _anonymous;

    /**
     * The parameters take nickname before headimg, which differs from the field order, so callers
     * must pass the nickname first.
     */
    public CommentBean(String _nickname, String _headimg, String _score, String _commentcontent,String _commentdate,String _commenttime,String _anonymous) {
        this._headimg = _headimg;
        this._nickname = _nickname;
        this._score = _score;
        this._commentcontent = _commentcontent;
        this._commentdate = _commentdate;
        this._commenttime = _commenttime;
        this._anonymous = _anonymous;
    }

    public String getHeadimg() {
        return _headimg;
    }

    public String getNickname() {
        return _nickname;
    }

    public  String getDate() { return _commentdate; }

    public  String getTime() { return _commenttime; }

    public String getScore() {
        return _score;
    }

    public String getContent() {
        return _commentcontent;
    }

    public String getAnonymous(){ return _anonymous; }
}
