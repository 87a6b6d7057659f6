package com.amap.api.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for AMap's map (no map is drawn, no map data here): it keeps the camera, tells its
 * listeners when the map is loaded and when the camera stops, and with the user's location on
 * (and the style's "locate" type) moves the camera once to the location client's fix.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private boolean myLocationEnabled;
    private MyLocationStyle style = new MyLocationStyle();
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;

    AMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            main.post(this::locate);
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(new CameraPosition(camera.target, update.zoom));
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    void loaded() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    /** The location client's one fix, where the camera then goes. */
    private void locate() {
        if (!myLocationEnabled || style.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_LOCATE) {
            return;
        }
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(fix -> {
            if (fix.getErrorCode() == 0) {
                moveTo(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.zoom));
            }
        });
        client.startLocation();
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        }
    }
}
