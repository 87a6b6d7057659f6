/*
 * Sends messages to Log.d under one tag, and Java can call it statically.
 */
package com.ds.voicechat.utils

import android.util.Log

/**
 * The app's debug log.
 */
object Logger {
    @JvmStatic
    fun debug(message: String) {
        Log.d("voicechat", message)
    }
}
