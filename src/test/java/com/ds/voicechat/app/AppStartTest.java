/*
 * Tests App start-up and its handling of the app going to the background. The first test uses a
 * landscape 800x400dp window to show that SCREEN_WIDTH is taken as the shorter side, and also
 * checks the App singleton, the default load-more view and that AppManager tracks created
 * activities. The second test moves a Cocos2dxActivity back and forth between stopped and resumed
 * and reads the service intents that were started and stopped. Before any room info is set, and
 * again after leaveRoom, going to the background starts LiveService; with user and room info set
 * on FloatingView it starts CustomFloatingViewService instead.
 */
package com.ds.voicechat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.utils.AppManager;
import com.ds.voicechat.utils.LiveService;
import com.ds.voicechat.widget.floatingview.CustomFloatingViewService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void appStartsWithItsInitsAndWidthTheShorterSide() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.Companion.getInstance());
        assertTrue(App.SCREEN_WIDTH > 0);
        assertTrue(App.SCREEN_WIDTH < App.SCREEN_HEIGHT);
        assertTrue(LoadMoreModuleConfig.getDefLoadMoreView() instanceof SimpleLoadMoreView);
        // The lifecycle callback is registered: a created activity is the current one.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertSame(activity, AppManager.getAppManager().currentActivity());
    }

    @Test
    public void backgroundStartsKeepAliveOrFloatingViewAndForegroundStopsIt() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Overlay drawing is allowed, so the floating-view branch can be taken once room info is
        // set.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Cocos2dxActivity> host = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // FloatingView is given the host before any user or room call below.
        FloatingView.init(host.get());
        // Drains whatever was started or stopped during setup, so each getNext... call below sees
        // only the intent caused by the lifecycle step just before it.
        clear(app);

        host.pause().stop();
        assertService(LiveService.class, app.getNextStartedService());
        host.restart().resume();
        // Coming back to the foreground stops the same LiveService that going to the background
        // started.
        assertService(LiveService.class, app.getNextStoppedService());

        FloatingView.setUserInfo("http://127.0.0.1/", "1001", "token");
        FloatingView.setRoomInfo("Room", "bg.png", "label", "88", "66");
        host.pause().stop();
        Intent floating = app.getNextStartedService();
        assertService(CustomFloatingViewService.class, floating);
        // The floating-view service intent carries a cutout_safe_area extra.
        assertTrue(floating.hasExtra("cutout_safe_area"));
        host.restart().resume();
        assertService(CustomFloatingViewService.class, app.getNextStoppedService());

        FloatingView.leaveRoom();
        host.pause().stop();
        // After leaveRoom the room info no longer applies, and going to the background falls back
        // to LiveService.
        assertService(LiveService.class, app.getNextStartedService());
        host.destroy();
    }

    private static void clear(ShadowApplication app) {
        // Each getNext... call removes one queued intent, so these loops empty both queues and
        // stop at null.
        while (app.getNextStartedService() != null) { }
        while (app.getNextStoppedService() != null) { }
    }

    private static void assertService(Class<?> service, Intent intent) {
        // Compares by component class name; a null intent, meaning no service was started or
        // stopped, fails here with a NullPointerException.
        assertEquals(service.getName(), intent.getComponent().getClassName());
    }
}
