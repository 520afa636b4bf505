package io.flutter.embedding.engine.renderer;

/** Stand-in for the Flutter engine's first-frame listener. */
public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
