package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's standard method codec, carrying its message codec. */
public final class StandardMethodCodec implements MethodCodec {
    public final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }
}
