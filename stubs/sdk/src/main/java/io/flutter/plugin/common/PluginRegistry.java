package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's plugin registry. */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
