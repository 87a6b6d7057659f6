/*
 * Built with the screen it serves, this module returns that same Activity whenever something in
 * its graph asks for an Activity.
 */
package com.ds.voicechat.di.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the screen itself to its graph.
 */
@Module
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }
}
