/*
 * Listeners that drive MapActivity's place picker through its static target and address accessors.
 * A camera stop sets the target, clears the address and starts reverseGeocode; the answer fills in
 * the address only while its point is still the target; Sure returns both once both exist. A
 * refused permission or the back button just finishes the screen.
 */
package com.ds.voicechat.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.ds.voicechat.R
import com.ds.voicechat.utils.AMapUtils
import com.ds.voicechat.widget.CommonTitleBar
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Closes the map screen when location is refused. */
class PermissionResultObserver(private val activity: MapActivity) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(granted: Boolean) {
        if (!granted) {
            activity.finish()
        }
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}

/** The title bar's back button closes the map screen. */
class TitleBarClickListener(private val activity: MapActivity) : CommonTitleBar.OnTitleBarListener {
    override fun onClicked(view: View, action: Int, extra: String?) {
        // Every other title-bar action is ignored.
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
            activity.finish()
        }
    }
}

/**
 * "Sure" ends the map screen with the picked place: "address" and "location" (WGS-84 "lat|lng");
 * nothing is picked until the camera has stopped and its address is known.
 */
class LocationSureClickListener(private val activity: MapActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The target is null before the first camera stop, and the address is null from each stop
        // until its lookup succeeds, so a tap during either period is silently dropped.
        val target = MapActivity.getTarget(activity) ?: return
        val address = MapActivity.getAddress(activity) ?: return
        // The map shows GCJ-02 and callers get WGS-84; for example, a target of 35, 105 comes out
        // near 35.0009, 104.9967.
        val wgs = AMapUtils.gcj02_To_Wgs84(target.latitude, target.longitude)
        activity.setResult(Activity.RESULT_OK, Intent()
            .putExtra("address", address)
            .putExtra("location", "${wgs.latitude}|${wgs.longitude}"))
        activity.finish()
    }
}

/** Nothing waits for the map to load. */
object MapLoadedListener : AMap.OnMapLoadedListener {
    override fun onMapLoaded() {}
}

/** Each camera stop picks the map centre and looks up its address. */
class CameraChangeListener(private val activity: MapActivity) : AMap.OnCameraChangeListener {
    /**
     * Positions during a move are ignored; only the resting centre is used.
     */
    override fun onCameraChange(position: CameraPosition) {}

    override fun onCameraChangeFinish(position: CameraPosition) {
        MapActivity.setTarget(activity, position.target)
        // The address is cleared first so Sure cannot pair the new point with the old place's
        // address.
        MapActivity.setAddress(activity, null)
        activity.reverseGeocode(position.target)
    }
}

/**
 * Keeps and shows the address of [point] (AMap's success code is 1000) while it is still the
 * picked point.
 */
class GeocodeListener(private val activity: MapActivity, private val point: LatLng) : GeocodeSearch.OnGeocodeSearchListener {
    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        val address = result?.regeocodeAddress
        // Stale answers are dropped: if the camera stops at A and then at B, A's late answer no
        // longer equals the target and is ignored.
        if (code == 1000 && address != null && point == MapActivity.getTarget(activity)) {
            MapActivity.setAddress(activity, address.formatAddress)
            (activity.findCachedView(R.id.location_name) as TextView).text = address.formatAddress
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}
}
