package com.idlefish.flutterboost.interfaces;

import android.content.Context;
import java.util.Map;

/** Stand-in for flutter_boost's native router: opens the page that a Flutter page asks for. */
public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
