/*
 * Holds one order message as five strings: head image, time, content, status and push id. The
 * constructor sets them all and only getters follow, so an instance stays unchanged after
 * construction.
 */
package com.obnevia.ymi.model;

import java.io.Serializable;

public class OrderMessage implements Serializable {
    private String _headimg;
    private String _time;
    private String _content;
    private String _status;
    private String _pushid;

    public OrderMessage(String _headimg, String _time, String _content,String _status,String _pushid) {
        this._headimg = _headimg;
        this._time = _time;
        this._content = _content;
        this._status = _status;
        this._pushid = _pushid;

    }

    public String getHeadimg() {
        return _headimg;
    }

    public String getTime() {
        return _time;
    }

    public String getContent() {
        return _content;
    }

    public String getStatus() {
        return _status;
    }

    public  String getPushID(){
        return  _pushid;
    }

}
