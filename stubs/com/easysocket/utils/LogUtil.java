package com.easysocket.utils;

import android.util.Log;

/** Part of the EasySocket replacement: its debug log. */
public class LogUtil {
    public static void d(String message) {
        Log.d("EasySocket", message);
    }
}
