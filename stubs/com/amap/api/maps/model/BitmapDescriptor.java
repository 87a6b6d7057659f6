package com.amap.api.maps.model;

/** Part of the AMap stand-in: a marker image, by its resource id. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
