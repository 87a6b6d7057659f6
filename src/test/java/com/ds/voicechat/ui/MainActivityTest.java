/*
 * Launches MainActivity in different ways — launcher, push click, deep link, clipboard contents —
 * and checks what it registers and what it passes on to Lua, the engine and the static Constants.
 * @Before clears the bridge's recorded calls and the static wake-up and share-code fields, because
 * statics survive from one test to the next. @After tears down the controller from the last
 * launch, so every test has to call launch at least once.
 */
package com.ds.voicechat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.ds.voicechat.MainHost;
import com.ds.voicechat.app.Constants;
import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.cocos.RongIm;
import com.ds.voicechat.cocos.SecVerifyLogin;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.xn.ShadowXnNative;
import org.cocos2dx.xn.XnDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; tests that launch a second time destroy the first activity beforehand,
     * because only the latest controller is kept.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        Cocos2dxLuaJavaBridge.calls.clear();
        Constants.SHARE_CODE = "";
        Constants.WAKEUP_ROOM_ID = "";
        Constants.WAKEUP_ROOM_TYPE = "";
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume, so everything done at startup
        // has already run on return.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void startsFromTheLauncherRegistersChannelsAndHooksBridges() {
        MainActivity main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each channel name must have a handler; a "none" call with a result that ignores
        // everything is enough to check that.
        assertTrue(main.getFlutterView().callFromDart("flutter_socket_plugin", "none", null, new NoResult()));
        assertTrue(main.getFlutterView().callFromDart("flutter_socket_public_plugin", "none", null, new NoResult()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Startup creates the "chat" notification channel.
        assertNotNull(nm.getNotificationChannel("chat"));

        RongIm.getNotification(1);
        // The answer is posted to the main looper, so it arrives only after the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Cocos2dxLuaJavaBridge.valuesFor(1).size());
        FloatingView.requestPermission();
        // Asking for the overlay permission opens the system settings screen for it.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void xiaomiPushClickOpensMainWithTheRoom() {
        launch(new Intent(app, MainActivity.class));
        Intent opened = clickPush("XIAOMI", "p1", "{\"roomId\":\"12\",\"roomType\":\"2\"}");
        // A Xiaomi push click with room extras must start MainActivity by its component.
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        controller.pause().stop().destroy();
        launch(opened);
        // Launching with the intent the push opened copies roomId and roomType from the extra JSON
        // into Constants.
        assertEquals("12", Constants.WAKEUP_ROOM_ID);
        assertEquals("2", Constants.WAKEUP_ROOM_TYPE);
        // The Lua getters answer from those fields once the looper idles.
        SecVerifyLogin.getWakeUpRoomId(41);
        SecVerifyLogin.getWakeUpRoomType(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("12"), Cocos2dxLuaJavaBridge.valuesFor(41));
        assertEquals(List.of("2"), Cocos2dxLuaJavaBridge.valuesFor(42));
    }

    /** A click on a push notification, as the push service broadcasts it; what it opened. */
    private Intent clickPush(String type, String pushId, String extra) {
        // The broadcast is limited to the app's package so its own receiver handles it; the
        // activity it starts is recorded on the application's shadow.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app.getPackageName())
                .putExtra("pushType", type).putExtra("pushId", pushId).putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rongPushClickLeftToRongPushOpensMainWithTheRoom() {
        Intent opened = clickPush("RONG", "p2", "{\"roomId\":\"r1\",\"roomType\":\"2\"}");
        // For the RONG push type the opened intent is checked by resolving it, not by reading a
        // component field.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        launch(opened);
        SecVerifyLogin.getWakeUpRoomId(43);
        SecVerifyLogin.getWakeUpRoomType(44);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("r1"), Cocos2dxLuaJavaBridge.valuesFor(43));
        assertEquals(List.of("2"), Cocos2dxLuaJavaBridge.valuesFor(44));

        // A push link that comes without its options still opens the app.
        controller.pause().stop().destroy();
        opened.removeExtra("options");
        // A finishing activity here would mean the link was refused.
        assertFalse(launch(opened).isFinishing());
    }

    @Test
    public void launchInfoReachesTheEngineAtStartAndOnANewIntent() {
        ShadowXnNative.calls.clear();
        // The deep link's query string goes to nativeSetLaunchInfo at startup.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.ds.voicechat/conversationlist?room=12&type=2")));
        // Starts the app with new launch info; delivering that started intent to the running
        // activity as a new intent must pass it on too, after the first call.
        assertTrue(XnDevice.launchApplication(app.getPackageName(), "room=13"));
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(List.of("nativeSetLaunchInfo(room=12&type=2)", "nativeSetLaunchInfo(room=13)"), ShadowXnNative.calls);
    }

    @Test
    public void clipboardInviteCodeOfFourIsTakenAndFiveRefused() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A five-character code is refused, so SHARE_CODE stays empty after a second of looper
        // time.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "AB123"));
        launch(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", Constants.SHARE_CODE);

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "AB12"));
        // Pause and resume read the clipboard again, and this time the four-character code is
        // taken.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("AB12", Constants.SHARE_CODE);
    }

    @Test
    public void grantedLocationIsSavedWhereAMapReadsIt() {
        // Outside China AMap's point is the device's fix (inside it, see MapActivityTest).
        MainHost.deviceAt(48.85, 2.35);
        launch(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Stored as "lat|lng" under "location" in the my_sp preferences, the same file
        // MapActivityTest clears and reads through AMap.getLbs.
        assertEquals("48.85|2.35", app.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getString("location", ""));
    }

    /**
     * A method-channel Result that ignores every answer, used only to check that a channel exists.
     */
    private static final class NoResult implements io.flutter.plugin.common.MethodChannel.Result {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }
}
