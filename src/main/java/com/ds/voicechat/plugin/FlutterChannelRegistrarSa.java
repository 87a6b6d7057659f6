/*
 * Adds no members, and the final modifier stops further subclassing.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarSa extends FlutterChannelRegistrar {
}
