package com.amap.api.maps;

/** Part of the AMap stand-in: a camera change, here a zoom. */
public class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
