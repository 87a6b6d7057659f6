package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.ds.voicechat.utils.AMapUtils;

import java.util.List;

/**
 * Stand-in for AMap's location client (its service can't be reached here): a fix is the device's
 * last known location, given as AMap gives it, in GCJ-02 (converted with the app's own AMapUtils,
 * which holds the published offset once); its city from the device's geocoder; error 12 when there
 * is none.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Answers once, from the newest last-known fix rather than a new measurement, and sends
     * nothing more, whereas AMap's client by default keeps locating and reporting until it is
     * stopped.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException ignored) {
        }
        LatLng gcj = best == null ? null : AMapUtils.wgs84_To_Gcj02(best.getLatitude(), best.getLongitude());
        AMapLocation fix = best == null ? new AMapLocation(12, 0, 0, "")
                : new AMapLocation(0, gcj.latitude, gcj.longitude, city(best));
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
    }

    private String city(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                return found.get(0).getLocality();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
