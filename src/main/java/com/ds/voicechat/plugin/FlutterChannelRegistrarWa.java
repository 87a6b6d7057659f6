/*
 * It has no members of its own, and register comes unchanged from the parent.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarWa extends FlutterChannelRegistrar {
}
