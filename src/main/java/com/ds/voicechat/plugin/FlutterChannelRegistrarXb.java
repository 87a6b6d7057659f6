/*
 * Final and empty, it behaves exactly as FlutterChannelRegistrar does.
 */
package com.ds.voicechat.plugin;

public final class FlutterChannelRegistrarXb extends FlutterChannelRegistrar {
}
