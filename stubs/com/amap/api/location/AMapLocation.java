package com.amap.api.location;

/** Part of the AMap location stand-in: a fix, or an error code other than 0. */
public class AMapLocation {
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String city;

    AMapLocation(int errorCode, double latitude, double longitude, String city) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
