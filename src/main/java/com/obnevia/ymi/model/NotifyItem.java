/*
 * Holds a notification's title, time, content and link as strings. All are set once in the
 * constructor and are read-only afterward. It is Serializable so it can be passed between
 * components.
 */
package com.obnevia.ymi.model;

import java.io.Serializable;

public class NotifyItem implements Serializable {
    private String _title;
    private String _time;
    private String _content;
    private String _link;

    public NotifyItem(String _title, String _time, String _content,String _link) {
        this._title = _title;
        this._time = _time;
        this._content = _content;
        this._link = _link;
    }





    public String getTitle() {
        return _title;
    }

    public String getTime() {
        return _time;
    }

    public String getContent() {
        return _content;
    }


    public String getLink() {
        return _link;
    }



}
