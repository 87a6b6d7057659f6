/*
 * On a true answer, builds an AMapLocationClient, installs its fix listener, hands it to
 * MainActivity.setLocationClient and starts it. A false answer returns silently, and errors are
 * only logged.
 */
package com.ds.voicechat.ui

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.ds.voicechat.utils.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * With location granted, starts the location client; each fix is kept in "my_sp" as
 * "location" ("lat|lng") and "city", where cocos/AMap reads them.
 */
class LocationPermissionObserver(private val activity: MainActivity) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(granted: Boolean) {
        if (!granted) {
            return
        }
        // The application context keeps the client from holding the activity; every true answer
        // builds a new client.
        val client = AMapLocationClient(activity.applicationContext)
        client.setLocationListener { location ->
            if (location.errorCode == 0) {
                // One edit holds both keys, so the saved location and city always come from the
                // same fix.
                activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit()
                    .putString("location", "${location.latitude}|${location.longitude}")
                    .putString("city", location.city)
                    .apply()
            } else {
                Logger.debug("location_99" + location.errorCode)
            }
        }
        MainActivity.setLocationClient(activity, client)
        client.startLocation()
    }

    override fun onError(e: Throwable) {
        Logger.debug("location_permission_99$e")
    }

    override fun onComplete() {}
}
