/*
 * Tracks whether the app is in the foreground by counting started activities, and switches between
 * a floating room window and a keep-alive service on each change. The counter rises in
 * onActivityStarted and falls in onActivityStopped, and only the 0-to-1 and 1-to-0 edges act.
 * Going to the background, it shows the floating view if FloatingView.isInRoom and otherwise
 * starts LiveService. Coming back to the foreground, it stops the service of the matching kind. It
 * also registers each created activity with AppManager and removes it on destroy, and none of this
 * runs until init is called with the Application.
 */
package com.ds.voicechat.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.utils.AppManager;
import com.ds.voicechat.utils.LiveService;
import com.ds.voicechat.utils.LogUtil;
import com.ds.voicechat.widget.floatingview.CustomFloatingViewService;

public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private ActivityLifecycleCallback() {
    }

    private static final class HolderClass {
        private static final ActivityLifecycleCallback INSTANCE = new ActivityLifecycleCallback();
    }

    /**
     * The holder class is loaded only on the first call, so the JVM's class initialization creates
     * the instance lazily and once.
     */
    public static ActivityLifecycleCallback getInstance() {
        return HolderClass.INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static boolean isFront = true;
    private Intent liveService;
    /**
     * Counts activities between onStart and onStop. Example: A starts (1, foreground); A opens B,
     * so B starts (2) and then A stops (1), and no edge fires.
     */
    private int mCount = 0;
    /**
     * Keeps the first foreground edge from stopping the floating-view service, which nothing has
     * started yet at that point.
     */
    private boolean isFirstOpen = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppManager.getAppManager().addActivity(activity);
        LogUtil.i(activity + " - onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.i(activity + " - onActivityStarted");
        mCount++;
        //系统执行到onStart时计数加1，如果从后台切换到前台mCount会从0+1==1
        if (mCount == 1) {
            LogUtil.i(activity + "在前台");
            isFront = true;
            try {
                if (FloatingView.isInRoom) {
                    if (!isFirstOpen) {
                        activity.stopService(new Intent(activity, CustomFloatingViewService.class));
                    }
                } else if (liveService != null) {
                    activity.stopService(liveService);
                    liveService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isFirstOpen = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i(activity + " - onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i(activity + " - onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.i(activity + " - onActivityStopped");
        mCount--;
        //系统执行到onStop时计数减1，如果应用彻底退到后台，那么mCount最后一定会等于0
        if (mCount == 0) {
            LogUtil.i(activity + "在后台");
            isFront = false;
            try {
                if (FloatingView.isInRoom) {
                    FloatingView.showFloatingView();
                } else {
                    // The Intent is kept so the next foreground edge can stop this same service
                    // and then null the field.
                    if (liveService == null) {
                        liveService = new Intent(activity, LiveService.class);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(liveService);
                    } else {
                        activity.startService(liveService);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.i(activity + " - onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        LogUtil.i(activity + " - onActivityDestroyed");
        AppManager.getAppManager().removeActivity(activity);

    }
}
