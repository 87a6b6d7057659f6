/*
 * Keeps the activity passed from Cocos2dxActivity.onCreate, so preference, path and sound calls
 * made before that throw NullPointerException.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine helper: user defaults in the engine's preferences file, the
 * engine's writable path, its activity result listeners and its sound wrappers (five streams each),
 * for the activity the engine runs in.
 */
public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;
    static final List<PreferenceManager.OnActivityResultListener> sActivityResultListeners = new ArrayList<>();
    private static final Cocos2dxSoundWrapper[] sSoundWrappers = new Cocos2dxSoundWrapper[Cocos2dxSoundWrapper.MAX_SOUNDPOOL_INSTANCES];

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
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

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sActivityResultListeners.add(listener);
    }

    /** The sound wrapper {@code index} (one of MAX_SOUNDPOOL_INSTANCES), made on first use. */
    public static Cocos2dxSoundWrapper GetSoundWrapper(int index) {
        if (sSoundWrappers[index] == null) {
            sSoundWrappers[index] = new Cocos2dxSoundWrapper(sActivity.getApplicationContext());
            sSoundWrappers[index].initData(5);
        }
        return sSoundWrappers[index];
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    private static SharedPreferences prefs() {
        return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
