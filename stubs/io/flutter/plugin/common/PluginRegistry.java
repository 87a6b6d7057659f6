package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's v1 plugin registry.
 */
public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    interface Registrar {
        /**
         * Flutter's v1 Registrar has more members.
         */
        BinaryMessenger messenger();
    }
}
