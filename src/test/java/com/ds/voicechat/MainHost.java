/*
 * Base class for Robolectric tests that need the app's MainActivity running. Each test gets a
 * freshly set-up activity and an emptied Cocos2dxLuaJavaBridge record, and tears the activity down
 * afterwards. The static helpers drive the paused main looper so that work posted by the bridges
 * runs before a test reads what Lua received. lua idles once and returns the newest value, while
 * awaitLua and await poll for up to five seconds for results that other threads produce. deviceAt
 * grants location permissions and seeds a GPS fix for bridges that read the last known location.
 */
package com.ds.voicechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ds.voicechat.ui.MainActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Tests that run the bridges through MainActivity, the host, as the app joins them; they play Lua
 * through the Cocos stand-in's record.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainHost {

    /**
     * Read once per test instance, so every test and helper works on the same application object
     * that Robolectric created for this test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> main;

    @Before
    public void launchHost() {
        // setup() drives create, start, postCreate, resume and visible, so the host is fully
        // resumed before any test body calls a bridge.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup so that values Lua received while the activity started up do not
        // show in a test; otherwise lua() could return a start-up value instead of the one the
        // test caused.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void closeHost() {
        // Pausing, stopping and destroying in lifecycle order lets the activity undo, in the usual
        // order, whatever it set up in its own callbacks.
        main.pause().stop().destroy();
    }

    /** The device, with location granted, last knew it was at this point. */
    public static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so a check against either permission passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(1000);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled and given the fix, so getLastKnownLocation on the GPS provider
        // returns this latitude and longitude.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    public static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task due within
        // that span, delayed posts included; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last value Lua function {@code listener} got once the main thread is idle, or null. */
    public static String lua(int listener) {
        idle(0);
        // Values are kept in the order Lua received them, so the last entry is the newest; an
        // empty list gives null.
        List<String> values = Cocos2dxLuaJavaBridge.valuesFor(listener);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** The last value Lua function {@code listener} got, waiting up to five seconds for one. */
    protected static String awaitLua(int listener) throws InterruptedException {
        // Polls until Lua function listener has at least one value, then returns the newest one
        // through lua(), which also flushes the main looper once more.
        await(() -> !Cocos2dxLuaJavaBridge.valuesFor(listener).isEmpty());
        return lua(listener);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is taken from wall-clock time, because the looper's clock only moves when a
        // test moves it.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline has passed while the condition is still
            // false; a condition that is already true returns at once, without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work posted to the main thread, then sleeps 10 ms so that background threads
            // can make progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
