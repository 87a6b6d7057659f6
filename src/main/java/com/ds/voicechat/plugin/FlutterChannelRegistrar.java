/*
 * register ignores its FlutterView; because it is static, subclasses hide it rather than override
 * it.
 */
package com.ds.voicechat.plugin;

import io.flutter.view.FlutterView;

/**
 * The host's channel registrars. Which channel each opens is not in these sources; nothing here
 * calls one, so they register none.
 */
public class FlutterChannelRegistrar {
    public static void register(FlutterView flutterView) {
    }
}
