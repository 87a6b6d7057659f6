package com.amap.api.services.geocoder;

/** Part of the AMap search stand-in: a reverse geocode's answer. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
