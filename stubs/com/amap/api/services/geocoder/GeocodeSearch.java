package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.ds.voicechat.utils.AMapUtils;

import java.util.List;

/**
 * Stand-in for AMap's geocoder (its service can't be reached, and it has no map data): a reverse
 * geocode asks the device's geocoder (at the WGS-84 point of an AMAP-type, GCJ-02, point, by the
 * app's AMapUtils) and answers through the listener on the main thread, with code 1000 and the
 * address (none when the device knows none), or code 1900 when it can't ask.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeResult result;
            int code;
            try {
                LatLng at = new LatLng(query.point.getLatitude(), query.point.getLongitude());
                if (AMAP.equals(query.latLonType)) {
                    at = AMapUtils.gcj02_To_Wgs84(at.latitude, at.longitude);
                }
                List<Address> found = new Geocoder(context).getFromLocation(at.latitude, at.longitude, 1);
                Address a = found == null || found.isEmpty() ? null : found.get(0);
                result = new RegeocodeResult(a == null ? null : new RegeocodeAddress(text(a.getAddressLine(0)),
                        text(a.getAdminArea()), text(a.getLocality()), text(a.getSubLocality()), text(a.getSubAdminArea())));
                code = 1000;
            } catch (Exception e) {
                result = null;
                code = 1900;
            }
            RegeocodeResult answer = result;
            int answerCode = code;
            main.post(() -> listener.onRegeocodeSearched(answer, answerCode));
        }).start();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
