package io.flutter.app;

import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for Flutter's v1 activity, built on the Cocos activity stand-in: the app's host runs
 * both engines. It shows a {@link FlutterView} and hands it to plugins as their messenger.
 */
public class FlutterActivity extends Cocos2dxActivity implements PluginRegistry {

    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // Only the messenger is offered; Flutter's v1 registrar also gives the activity and
        // context.
        return () -> flutterView;
    }
}
