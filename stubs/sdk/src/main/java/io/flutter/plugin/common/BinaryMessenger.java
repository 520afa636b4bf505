package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger (the engine can't be had): method calls travel as
 * objects, and a channel's handler is kept by name.
 */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
