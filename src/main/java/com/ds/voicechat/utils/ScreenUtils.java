/*
 * Multiplies dp by the display density; for example, 10 dp at density 2.75 is 27.5 px, which
 * dp2PxInt rounds to 28.
 */
package com.ds.voicechat.utils;

import android.content.Context;

/**
 * Screen units.
 */
public class ScreenUtils {

    /** {@code dp} in pixels. */
    public static float dp2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** {@code dp} in whole pixels, rounded. */
    public static int dp2PxInt(Context context, float dp) {
        return Math.round(dp2Px(context, dp));
    }
}
