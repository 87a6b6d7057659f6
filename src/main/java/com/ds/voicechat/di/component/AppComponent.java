/*
 * create returns Dagger's generated implementation; the graph lists no modules, so nothing needs
 * to be passed in.
 */
package com.ds.voicechat.di.component;

import dagger.Component;

/**
 * The app-wide Dagger graph the screens' graphs depend on.
 */
@Component
public interface AppComponent {
    static AppComponent create() {
        return DaggerAppComponent.create();
    }
}
