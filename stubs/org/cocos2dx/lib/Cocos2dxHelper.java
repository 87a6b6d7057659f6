package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Cocos2d-x engine helper: user defaults in the engine's preferences file and the
 * engine's writable path, for the activity the engine runs in.
 */
public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    private static SharedPreferences prefs() {
        return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
