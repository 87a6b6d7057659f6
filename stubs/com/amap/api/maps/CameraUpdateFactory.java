package com.amap.api.maps;

/** Part of the AMap stand-in. */
public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
