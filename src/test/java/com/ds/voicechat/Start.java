package com.ds.voicechat;

import android.app.Application;

import com.ds.voicechat.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): Robolectric, the Android host here, creates the app from its
 * manifest, and this prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + " (" + app.getPackageName() + "), screen "
                + App.SCREEN_WIDTH + "x" + App.SCREEN_HEIGHT + " at " + App.DIMEN_DPI + " dpi");
    }
}
