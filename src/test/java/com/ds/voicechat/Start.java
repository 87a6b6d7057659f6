/*
 * Prints the application class, its package name and the screen size and density that App holds
 * after start-up. It then resolves the package's launch intent, loads the activity class it names
 * and brings that activity to resumed, reporting whether it is finishing.
 */
package com.ds.voicechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ds.voicechat.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): Robolectric, the Android host here, creates the app from its
 * manifest and launches the launcher activity from the launcher intent; this prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + " (" + app.getPackageName() + "), screen "
                + App.SCREEN_WIDTH + "x" + App.SCREEN_HEIGHT + " at " + App.DIMEN_DPI + " dpi");
        // getLaunchIntentForPackage returns the MAIN/LAUNCHER activity declared in the manifest;
        // with none declared it returns null and the next line fails with a NullPointerException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // The activity is built from the launcher intent itself, so it sees the same action and
        // categories as at a real launch.
        Activity launched = Robolectric.buildActivity(activity, launcher).setup().get();
        // The printed "resumed" value is only !isFinishing(): true unless the activity finished
        // itself during setup.
        System.out.println("launched " + launched.getClass().getName() + ", resumed: " + !launched.isFinishing());
    }
}
