// Stand-in for flutter_boost (the Flutter engine host, which can't be had here): no engine runs, so
// the channel to the Flutter side is the only part, and it keeps its listeners and sent events.
package com.idlefish.flutterboost;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final FlutterBoostPlugin channel = new FlutterBoostPlugin();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public FlutterBoostPlugin channel() {
        return channel;
    }
}
