/*
 * Final subclass with no members; it only inherits the static register.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarB extends FlutterChannelRegistrar {
}
