package com.amap.api.maps.model;

/** Part of the AMap stand-in: where the camera looks, and how close. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
