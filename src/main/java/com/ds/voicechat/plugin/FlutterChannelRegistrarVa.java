/*
 * Final subclass that declares nothing of its own beyond FlutterChannelRegistrar.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarVa extends FlutterChannelRegistrar {
}
