/*
 * Dagger generates this graph from an AppComponent and an ActivityModule, and inject fills
 * MapActivity's @Inject members from it.
 */
package com.ds.voicechat.di.component;

import com.ds.voicechat.di.module.ActivityModule;
import com.ds.voicechat.ui.MapActivity;

import dagger.Component;

/**
 * A screen's Dagger graph: it injects the screen's presenter.
 */
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    void inject(MapActivity activity);
}
