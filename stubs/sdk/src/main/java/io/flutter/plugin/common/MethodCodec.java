package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's method codec; calls travel as objects, so it is only carried. */
public interface MethodCodec {
}
