/*
 * Holds an event type and a dispatch(type, args) callback whose body is empty.
 */
package com.obnevia.ymi.maphelper;

public class MapEventListener {

    public int eventType;

    public void dispatch(int type, Object... args) {

    }
}
