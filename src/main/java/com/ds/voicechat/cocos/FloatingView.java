/*
 * Holds static room and user state for the floating room window and starts the service that shows
 * it. setRoomInfo marks the app as in a room, and leaveRoom clears only that flag.
 * ActivityLifecycleCallback reads isInRoom and calls showFloatingView when the app goes to the
 * background. init must store the activity first, because the permission request and the service
 * start both use it.
 */
package com.ds.voicechat.cocos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.ds.voicechat.bean.UserDataBean;
import com.ds.voicechat.widget.floatingview.CustomFloatingViewService;
import com.ds.voicechat.widget.floatingview.FloatingViewManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FloatingView {

    private static Activity activity;
    public static Map<String, UserDataBean> userList = new HashMap<>();

    public static String roomName, roomImg, roomLabel, roomId, goodId, baseUrl, dsuid, ftoken;
    public static boolean isInRoom;

    public static void init(Cocos2dxActivity activity) {
        FloatingView.activity = activity;
    }

    /**
     * 设置用户信息
     *
     * @param baseUrl
     * @param dsuid
     * @param ftoken
     */
    public static void setUserInfo(String baseUrl, String dsuid, String ftoken) {
        FloatingView.baseUrl = baseUrl;
        FloatingView.dsuid = dsuid;
        FloatingView.ftoken = ftoken;
    }

    /**
     * 设置房间信息
     *
     * @param name
     * @param bg
     * @param label
     * @param roomId
     * @param goodId
     */
    public static void setRoomInfo(String name, String bg, String label, String roomId, String goodId) {
        isInRoom = true;
        roomName = name;
        roomImg = bg;
        roomLabel = label;
        FloatingView.roomId = roomId;
        FloatingView.goodId = goodId;
    }

    /**
     * 退出房间
     */
    public static void leaveRoom() {
        // Only the flag is reset; the room fields keep their last values until the next
        // setRoomInfo.
        isInRoom = false;
    }

    /**
     * 请求悬浮窗权限
     */
    public static void requestPermission() {
        // Opens the system screen where the user can let this package draw over other apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 设置房间状态监听
     *
     * @param dataStr
     */
    public static void setRoomListener(String dataStr) {
        Log.e("悬浮窗socket消息", dataStr);
    }

    /**
     * 显示悬浮窗
     */
    public static void showFloatingView() {
        // Up to API 22 the overlay permission is granted at install, so the service starts without
        // a check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startFloatingViewService(activity);
            return;
        }
        // Without the permission nothing happens, and no request is made here.
        if (Settings.canDrawOverlays(activity)) {
            startFloatingViewService(activity);
        }
    }

    private static void startFloatingViewService(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int attr = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            // On API 28 and later, a window set never to use the cutout area aborts with a
            // RuntimeException, which ActivityLifecycleCallback catches and prints.
            if (attr == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                throw new RuntimeException("'windowLayoutInDisplayCutoutMode' do not be set to 'never'");
            }
        }

        Intent intent = new Intent(activity, CustomFloatingViewService.class);
        intent.putExtra("cutout_safe_area", FloatingViewManager.findCutoutSafeArea(activity));
        // The safe area from FloatingViewManager travels as the "cutout_safe_area" extra;
        // ContextCompat starts a foreground service on API 26 and later and a plain service before
        // that.
        ContextCompat.startForegroundService(activity, intent);
    }

}
