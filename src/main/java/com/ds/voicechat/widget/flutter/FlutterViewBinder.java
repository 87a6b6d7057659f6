/*
 * Inflates the host layout and adds it as an extra content view above what the activity already
 * shows.
 */
package com.ds.voicechat.widget.flutter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ds.voicechat.R;

import io.flutter.view.FlutterView;

/**
 * Puts the host's own views (R.layout.activity_main: the banners' frame, the animation view and the
 * picture preview's container) on top of the Flutter view.
 */
public class FlutterViewBinder {
    public static void bind(FlutterView flutterView) {
        // The Flutter view's context must be an Activity, or this cast throws.
        Activity host = (Activity) flutterView.getContext();
        // Inflated with no parent, so the full-screen layout params are supplied here.
        host.addContentView(LayoutInflater.from(host).inflate(R.layout.activity_main, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
