package com.amap.api.maps.model;

/** Part of the AMap stand-in: a point in the map's (GCJ-02) coordinates. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
