package com.obnevia.ymi.maphelper;

/**
 * What the map page keeps for each person's marker: the position, the person's index in the last
 * readmap reply and the head image.
 */
public class MarkerData {

    public final double latitude;
    public final double longitude;
    public final int index;
    public final String headimg;

    public MarkerData(double latitude, double longitude, int index, String headimg) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
        this.headimg = headimg;
    }
}
