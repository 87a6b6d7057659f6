package com.fm.openinstall;

import android.content.Context;

/**
 * Stand-in for the OpenInstall install-attribution service, which can't be reached here.
 */
public final class OpenInstall {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
