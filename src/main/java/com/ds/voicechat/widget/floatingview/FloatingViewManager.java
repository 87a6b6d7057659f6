/*
 * Reads the display cutout's safe insets from an activity's window, and returns an empty Rect
 * wherever they can't be known.
 */
package com.ds.voicechat.widget.floatingview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Where the floating view may stand.
 */
public class FloatingViewManager {

    /** The insets of the display cutout (left, top, right, bottom); empty when there is none. */
    public static Rect findCutoutSafeArea(Activity activity) {
        Rect safeInsets = new Rect();
        // Cutouts are exposed from Android 9 on; earlier versions always get the empty Rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This is null until the decor view is attached to a window, so a call before the
            // activity is shown yields an empty Rect.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                safeInsets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return safeInsets;
    }
}
