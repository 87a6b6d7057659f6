package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Small replacement for the ToastUtils library: a short toast from any thread.
 */
public final class ToastUtils {

    private static Application sApplication;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        MAIN.post(() -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
    }
}
