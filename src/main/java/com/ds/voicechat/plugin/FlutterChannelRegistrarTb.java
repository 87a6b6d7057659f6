/*
 * Empty final subclass; register reached through it does nothing.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarTb extends FlutterChannelRegistrar {
}
