/*
 * Adds nothing; only FlutterChannelRegistrar's static register is available through it.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarZb extends FlutterChannelRegistrar {
}
