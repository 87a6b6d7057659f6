package com.mob.tools.utils;

import android.content.Context;

/** Part of the MobSDK stand-in: dp to pixels. */
public class ResHelper {
    public static int dipToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
