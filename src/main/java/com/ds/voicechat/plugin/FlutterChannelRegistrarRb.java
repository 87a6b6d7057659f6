/*
 * Final and empty; calling register through it runs FlutterChannelRegistrar's version.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarRb extends FlutterChannelRegistrar {
}
