/*
 * Lets the user pick a place by panning an AMap map. Whenever the camera settles, the centre point
 * is reverse-geocoded and its address is shown in a label. Confirming sends that address and the
 * point's WGS-84 coordinates as JSON to CocosAMap.toCocos, under the listener id passed in by
 * navigate. Location permissions are requested on start, and a refusal closes the screen. Each
 * lifecycle callback is forwarded to the MapView.
 */
package com.ds.voicechat.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.ds.voicechat.R
import com.ds.voicechat.cocos.AMap as CocosAMap
import com.ds.voicechat.utils.AMapUtils
import com.ds.voicechat.utils.glide.GlideUtils
import com.ds.voicechat.utils.permission.RxPermissions
import com.google.gson.Gson

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.ds.voicechat.widget.CommonTitleBar

class MapActivity : Activity() {

    /**
     * Filled from the intent extras in initEventAndData, which requires img to be present because
     * it is dereferenced with !!.
     */
    private var img: String? = null
    private var name: String? = null
    /**
     * Stays null until initMap takes it from the MapView, so setUpMap runs once.
     */
    private var aMap: AMap? = null
    /**
     * The last settled camera centre, in AMap coordinates; null before the first camera move
     * finishes.
     */
    private var target: LatLng? = null
    /**
     * The shortened address of target, or null while its reverse geocode is pending or has failed.
     */
    private var addressName: String? = null
    /**
     * Id that CocosAMap.toCocos gets back with the result; 0 if the extra is absent.
     */
    private var listener: Int? = null
    private val map by lazy { findViewById<MapView>(R.id.map)!! }
    private val user_img by lazy { findViewById<ImageView>(R.id.user_img)!! }
    private val title_bar by lazy { findViewById<CommonTitleBar>(R.id.title_bar)!! }
    private val location_sure by lazy { findViewById<TextView>(R.id.location_sure)!! }
    private val location_name by lazy { findViewById<TextView>(R.id.location_name)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // The MapView must receive onCreate before initMap reads map.map.
        map.onCreate(savedInstanceState)
        initMap()
        initEventAndData()
    }

    private fun initEventAndData() {
        name = intent.getStringExtra("name")
        img = intent.getStringExtra("img")
        listener = intent.getIntExtra("listener", 0)
        // The avatar is shown in the user_img view.
        GlideUtils.loadCirclePic(this, img!!, user_img)
        initListener()
        // Any false emitted for the requested location permissions finishes the activity; errors
        // are ignored.
        RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(aBoolean: Boolean) {
                        if (!aBoolean) {
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun initListener() {
        title_bar.setListener { _, type, _ ->
            when (type) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
            }
        }

        location_sure.setOnClickListener {
            // target holds AMap (GCJ-02) coordinates; they are converted to WGS-84 before leaving
            // the screen. Until a camera move and its reverse geocode have both finished, a tap
            // does nothing.
            if (target == null || addressName == null) return@setOnClickListener
            val latLng = AMapUtils.gcj02_To_Wgs84(target!!.latitude, target!!.longitude)
            val location = HashMap<String, String>()
            location.put("addressName", addressName!!)
            // Coordinates are joined by a pipe, e.g. "39.9|116.4".
            location.put("location", "${latLng.latitude}|${latLng.longitude}")
            val json = Gson().toJson(location)
            // The screen closes first, and the result reaches Cocos on this thread's looper 500 ms
            // later; listener is non-null here because getIntExtra always returns a value.
            finish()
            Handler().postDelayed({ CocosAMap.toCocos(listener!!, json) }, 500)
        }
    }

    private fun initMap() {
        if (aMap == null) {
            aMap = map.map
            setUpMap()
        }
    }

    private fun setUpMap() {
        val uiSettings = aMap!!.uiSettings
        uiSettings.isMyLocationButtonEnabled = true
        // Shows the device location and enables the my-location button.
        aMap!!.isMyLocationEnabled = true
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(15f))
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
        myLocationStyle.strokeColor(STROKE_COLOR)//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(5f)// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(FILL_COLOR)//设置定位蓝点精度圆圈的填充颜色的方法。
        // LOCATION_TYPE_LOCATE locates once and moves the camera there, so the first picked point
        // can be the device position.
        aMap!!.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE))//定位一次，且将视角移动到地图中心点。
        aMap!!.setOnMapLoadedListener {

        }
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }

            // Each time the camera settles, the map centre becomes the picked point and is
            // reverse-geocoded; the last point's address no longer applies.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                target = cameraPosition?.target
                addressName = null
                geo(target)
            }
        })
    }

    /**
     * Creates a new GeocodeSearch on each call. latLng is captured so that a reply is used only if
     * the point it was asked for is still target; the query itself is built from target.
     */
    fun geo(latLng: LatLng?) {
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
                // 1000 is the AMap success code; any other code, or an answer for an earlier point,
                // leaves the address unset.
                if (i == 1000 && latLng == target) {
                    if (regeocodeResult != null && regeocodeResult.regeocodeAddress != null) {
                        val result = regeocodeResult.regeocodeAddress
                        if (result.formatAddress != null) {
                            // Province, city, district and township text is removed from the
                            // formatted address, so the sent name keeps only the finer part. For
                            // example, "ProvinceCityDistrictTownRoad 5" with those four fields
                            // becomes "Road 5".
                            addressName = result.formatAddress
                                    .replace(result.province, "")
                                    .replace(result.city, "")
                                    .replace(result.district, "")
                                    .replace(result.township, "")
                            // The on-screen label keeps the full formatted address.
                            location_name.text = result.formatAddress
                        }
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

            }
        })
        val latLonPoint = LatLonPoint(target!!.latitude, target!!.longitude)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Searches within 200 m of the point, which is given in AMap coordinates.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)// 设置异步逆地理编码请求
    }

    companion object {
        /**
         * Passes the display name, avatar image and callback id to MapActivity as intent extras.
         */
        fun navigate(name: String, img: String, context: Context, listener: Int) {
            val intent = Intent()
            intent.setClass(context, MapActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("img", img)
            intent.putExtra("listener", listener)
            context.startActivity(intent)
        }

        /**
         * Both colours have alpha 0, so the accuracy circle's border and fill are fully
         * transparent.
         */
        private val STROKE_COLOR = Color.argb(0, 3, 145, 255)
        private val FILL_COLOR = Color.argb(0, 0, 0, 180)
    }

    /**
     * This and the following overrides forward each activity lifecycle step to the MapView.
     */
    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

}
