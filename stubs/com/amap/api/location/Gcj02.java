package com.amap.api.location;

/**
 * Part of the AMap stand-ins, not AMap's API: what AMap's service does to a device's fix, the
 * published WGS-84 to GCJ-02 offset (Krasovsky ellipsoid) inside China, none outside it; and the
 * way back, for the geocoder stand-in, which asks the device's (WGS-84) geocoder.
 */
public final class Gcj02 {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private Gcj02() {
    }

    /** The GCJ-02 point {lat, lng} of a WGS-84 point. */
    public static double[] fromWgs84(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x, 6.0, 2.0, 20.0, 20.0) + wave(y, 1.0, 1 / 3.0, 20.0, 40.0) + wave(y, 1 / 12.0, 1 / 30.0, 160.0, 320.0);
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x, 6.0, 2.0, 20.0, 20.0) + wave(x, 1.0, 1 / 3.0, 20.0, 40.0) + wave(x, 1 / 12.0, 1 / 30.0, 150.0, 300.0);
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        return new double[]{
                lat + dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI),
                lng + dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI)};
    }

    /** The WGS-84 point {lat, lng} of a GCJ-02 point, found by walking the offset back. */
    public static double[] toWgs84(double lat, double lng) {
        double[] wgs = {lat, lng};
        for (int i = 0; i < 3; i++) {
            double[] gcj = fromWgs84(wgs[0], wgs[1]);
            wgs[0] -= gcj[0] - lat;
            wgs[1] -= gcj[1] - lng;
        }
        return wgs;
    }

    private static double wave(double t, double f1, double f2, double a1, double a2) {
        return (a1 * Math.sin(f1 * t * Math.PI) + a2 * Math.sin(f2 * t * Math.PI)) * 2.0 / 3.0;
    }
}
