/*
 * Tests both map screens and the AMap bridge, with the device's fix set through MainHost and a
 * shadowed Geocoder that knows one address. Each test builds MainActivity, starts a map through
 * the bridge or through the other screen's launcher, and builds the started screen itself from the
 * recorded intent. It waits for the address, taps the confirm button and checks what reached Lua
 * or the result intent. Locations are passed on as "lat|lng" strings near the device's WGS-84 fix,
 * while AMap's own point is GCJ-02.
 */
package com.ds.voicechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.maps.MapView;
import com.ds.voicechat.MainHost;
import com.ds.voicechat.R;
import com.ds.voicechat.cocos.AMap;
import com.ds.voicechat.ui.MainActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.DeviceGeocoder.class)
public class MapActivityTest {

    /** The device's geocoder: it knows one address, at Tiananmen's WGS-84 point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Answers only within 0.0001 degrees of 39.908, 116.397; any other point gets an empty
            // list, which the third test relies on.
            if (Math.abs(latitude - 39.908) > 0.0001 || Math.abs(longitude - 116.397) > 0.0001) {
                return List.of();
            }
            // Fills in admin area, locality, sub-locality and sub-admin area, which the screens
            // and getCity can read from.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市东城区东华门街道天安门广场");
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setSubLocality("东城区");
            address.setSubAdminArea("东华门街道");
            return List.of(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    /** The device's fix (WGS-84) is Tiananmen. */
    @Before
    public void deviceAtTiananmen() {
        MainHost.deviceAt(39.908, 116.397);
        // Clears the saved location and the bridge's recorded calls, so nothing from an earlier
        // test is read back.
        app.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().clear().commit();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    @Test
    public void pickedPlaceReachesLuaAsAddressAndWgs84() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AMap.startMap(5, "39.9", "http://127.0.0.1/head.png");
        // Robolectric only records started activities, so the test builds the map screen from this
        // intent itself.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, opened).setup();
        android.widget.TextView name = map.get().findViewById(R.id.location_name);
        // Geocoding is asynchronous; the place name stays empty until it has finished.
        MainHost.await(() -> name.getText().length() > 0);
        map.get().findViewById(R.id.location_sure).performClick();
        // Confirming finishes the screen; 500 ms later listener 5 holds JSON with addressName and
        // location.
        assertTrue(map.get().isFinishing());
        MainHost.idle(500);
        JSONObject picked = new JSONObject(MainHost.lua(5));
        assertEquals("天安门广场", picked.getString("addressName"));
        assertNearTiananmen(picked.getString("location"));
        map.pause().stop().destroy();
    }

    @Test
    public void otherMapScreenOpensThroughItsLauncherAndEndsWithThePlace() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The other screen is opened through its companion launcher with the host as the context.
        com.ds.voicechat.ui.MapActivity.Companion.start("me", "http://127.0.0.1/head.png", main.get());
        ActivityController<com.ds.voicechat.ui.MapActivity> map = Robolectric.buildActivity(
                com.ds.voicechat.ui.MapActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // getAddress stays null until geocoding for the current point has finished.
        MainHost.await(() -> com.ds.voicechat.ui.MapActivity.getAddress(map.get()) != null);
        map.get().findViewById(R.id.location_sure).performClick();
        // This screen answers through its result intent, with "address" set to the full address
        // line and "location" to the point.
        Intent result = shadowOf(map.get()).getResultIntent();
        assertEquals("北京市东城区东华门街道天安门广场", result.getStringExtra("address"));
        assertNearTiananmen(result.getStringExtra("location"));
        map.pause().stop().destroy();
    }

    @Test
    public void anAddressFoundForAnEarlierPointIsNotSentWithTheNextOne() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AMap.startMap(9, "39.9", "http://127.0.0.1/head.png");
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        android.widget.TextView name = map.get().findViewById(R.id.location_name);
        MainHost.await(() -> name.getText().length() > 0);
        // A second map screen opens while the first is still up, and both get an address for the
        // first point.
        com.ds.voicechat.ui.MapActivity.Companion.start("me", "http://127.0.0.1/head.png", main.get());
        ActivityController<com.ds.voicechat.ui.MapActivity> other = Robolectric.buildActivity(
                com.ds.voicechat.ui.MapActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        MainHost.await(() -> com.ds.voicechat.ui.MapActivity.getAddress(other.get()) != null);
        // The device moves on to a place that the geocoder has no address for, and both maps follow.
        MainHost.deviceAt(31.2, 121.5);
        ((MapView) map.get().findViewById(R.id.map)).getMap().setMyLocationEnabled(true);
        ((MapView) other.get().findViewById(R.id.map)).getMap().setMyLocationEnabled(true);
        // Runs pending work without moving the clock forward, so both maps take the new fix, which
        // has no address.
        MainHost.idle(0);
        map.get().findViewById(R.id.location_sure).performClick();
        other.get().findViewById(R.id.location_sure).performClick();
        MainHost.idle(500);
        assertFalse(map.get().isFinishing());
        // Neither screen finishes or sends anything; the address found for the old point is not
        // reused for the new one.
        assertNull(MainHost.lua(9));
        assertFalse(other.get().isFinishing());
        map.pause().stop().destroy();
        other.pause().stop().destroy();
    }

    @Test
    public void lbsAndCityAreWhatTheLocationClientSaved() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup, because startup saves the location; with nothing saved, getLbs
        // answers "0.0|0.0".
        app.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().clear().commit();
        AMap.getLbs(6);
        assertEquals("0.0|0.0", MainHost.lua(6));
        main.pause().stop().destroy();
        // Launching again lets startup save the fix again before getLbs is asked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainHost.idle(0);
        AMap.getLbs(7);
        // AMap's GCJ-02 point, about 550 m from the WGS-84 fix.
        assertEquals(39.9094, Double.parseDouble(MainHost.lua(7).split("\\|")[0]), 0.0001);
        assertEquals(116.4032, Double.parseDouble(MainHost.lua(7).split("\\|")[1]), 0.0001);
        AMap.getCity(8);
        // The city answer is the locality the geocoder returned.
        assertEquals("北京市", MainHost.lua(8));
    }

    /** "lat|lng" within about five metres of the device's fix. */
    private static void assertNearTiananmen(String location) {
        String[] wgs = location.split("\\|");
        assertEquals(39.908, Double.parseDouble(wgs[0]), 0.00005);
        assertEquals(116.397, Double.parseDouble(wgs[1]), 0.00005);
    }
}
