/*
 * Shows an AMap map that follows the device location, with the user picture whose URL arrives in
 * the launching intent. It starts by asking for fine and coarse location permission. Then it hands
 * the outcome to an observer that is given this activity. Lifecycle callbacks are forwarded to the
 * MapView. Camera moves go to a listener that can store the target and address through the static
 * accessors and call reverseGeocode. Views are looked up through a per-id cache.
 */
package com.ds.voicechat.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.ds.voicechat.R;
import com.ds.voicechat.base.BaseActivity;
import com.ds.voicechat.base.view.BaseView;
import com.ds.voicechat.presenter.ActivityComponent;
import com.ds.voicechat.utils.image.ImageLoader;
import com.ds.voicechat.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.Objects;


public final class MapActivity extends BaseActivity<ActivityComponent> implements BaseView {

    private HashMap<Integer, View> viewCache;
    /**
     * Alpha 0 makes this colour fully transparent, so the accuracy circle's outline is not drawn.
     */
    private final static int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    /**
     * Also alpha 0, so the accuracy circle's fill is invisible as well.
     */
    private final static int FILL_COLOR = Color.argb(0, 0, 0, 180);
    /**
     * The Launcher constructor is private, so this is the only instance callers can use to open
     * the screen.
     */
    public final static Launcher Companion = new Launcher();
    private AMap aMap;

    private String name;
    private String imageUrl;

    private String address;
    private LatLng target;

    /**
     * These static accessors take the activity as an argument, so objects that hold a reference to
     * it can read and replace its address and target.
     */
    public static final void setAddress(MapActivity activity, String address) {
        activity.address = address;
    }

    public static final String getAddress(MapActivity activity) {
        return activity.address;
    }


    public static final LatLng getTarget(MapActivity activity) {
        return activity.target;
    }

    public static final void setTarget(MapActivity activity, LatLng target) {
        activity.target = target;
    }

    @Override
    protected void initViews() {
        name = getIntent().getStringExtra("name");
        imageUrl = getIntent().getStringExtra("img");
        // Only the image URL is required. The name extra may be null.
        Objects.requireNonNull(imageUrl);
        ImageLoader.INSTANCE.loadImage(this, imageUrl, (ImageView) findCachedView(R.id.user_img));
        initListeners();

        PermissionRequester requester = new PermissionRequester(this);
        requester.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new PermissionResultObserver(this));


    }


    /**
     * Injects this activity's dependencies from the activity component.
     */
    @Override
    protected void initView() {
        getActivityComponent().inject(this);
    }

    private void initListeners() {
        ((CommonTitleBar) findCachedView(R.id.title_bar)).setListener(new TitleBarClickListener(this));
        ((TextView) findCachedView(R.id.location_sure)).setOnClickListener(new LocationSureClickListener(this));
    }

    private void initMapView() {
        // The null check makes the map fetch and setup run only once, however often this method is
        // called.
        if (aMap == null) {
            MapView mapView = (MapView) findCachedView(R.id.map);
            aMap = mapView.getMap();
            setupMap();
        }

    }

    private void setupMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Zoom 15 is applied before the location style, so the first view of the device location
        // uses this scale.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15F));

        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        style.strokeColor(STROKE_COLOR);
        style.strokeWidth(5F);
        style.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));

        // The camera listener gets this activity, which lets it reach the target and
        // reverseGeocode.
        aMap.setOnMapLoadedListener(MapLoadedListener.INSTANCE);
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    @Override
    protected void initData() {
        getPresenter().attachView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MapView) findCachedView(R.id.map)).onCreate(savedInstanceState);
        this.initMapView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MapView) findCachedView(R.id.map)).onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MapView) findCachedView(R.id.map)).onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) findCachedView(R.id.map)).onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Objects.requireNonNull(outState);

        super.onSaveInstanceState(outState);
        ((MapView) findCachedView(R.id.map)).onSaveInstanceState(outState);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_map;
    }


    /**
     * Looks up the address of the current camera target, latLng; an answer that comes once the
     * target has moved on is dropped.
     */
    public final void reverseGeocode(LatLng latLng) {
        // The listener keeps latLng to compare with later answers. The query itself is built from
        // the target field, so target must already be set or requireNonNull throws. The search
        // covers a 200-metre radius using AMap coordinates, and its answer arrives asynchronously
        // through the listener.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener(this, latLng));
        Objects.requireNonNull(target);
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(target.latitude, target.longitude), 200.0F, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // For example, the first call for R.id.map runs findViewById and stores the result, and
        // later calls return the stored view. A null lookup is stored too, so that id is searched
        // again on every call.
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View view = this.findViewById(id);
            this.viewCache.put(id, view);
            return view;
        } else {
            return cachedView;
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(String name, String img, Context context) {
            Objects.requireNonNull(name, "name");
            Objects.requireNonNull(img, "img");
            Objects.requireNonNull(context, "context");
            // The explicit intent targets MapActivity. Its "name" and "img" keys match the extras
            // that initViews reads back.
            Intent intent = new Intent();
            intent.setClass(context, MapActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("img", img);
            context.startActivity(intent);
        }
    }
}
