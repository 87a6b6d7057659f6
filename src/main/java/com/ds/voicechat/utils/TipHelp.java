/*
 * Looks up the Vibrator system service and vibrates once; without one, the call does nothing.
 */
package com.ds.voicechat.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback to the user.
 */
public class TipHelp {

    /** Vibrates for {@code milliseconds}. */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
