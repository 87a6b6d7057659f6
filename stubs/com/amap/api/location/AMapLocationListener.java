package com.amap.api.location;

/** Part of the AMap location stand-in: hears each fix. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
