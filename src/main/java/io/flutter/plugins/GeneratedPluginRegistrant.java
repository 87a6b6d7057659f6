/*
 * Registers FlutterSocketPlugin with a registrar keyed by the plugin's full class name, the same
 * key the tests use.
 */
package io.flutter.plugins;

import cn.fenmeren.flutter_socket_plugin.FlutterSocketPlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        FlutterSocketPlugin.registerWith(registry.registrarFor("cn.fenmeren.flutter_socket_plugin.FlutterSocketPlugin"));
    }
}
