package com.ds.voicechat.utils.utils;

import android.util.Log;

/**
 * The recorder's log.
 */
public class LogUtils {
    public static void LOGE(String message) {
        Log.e("voicechat", message);
    }
}
