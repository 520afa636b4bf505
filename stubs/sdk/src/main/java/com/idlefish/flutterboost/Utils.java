package com.idlefish.flutterboost;

import android.net.Uri;
import java.util.Map;

/** Stand-in for flutter_boost's utilities: the URL with its parameters as a query. */
public class Utils {
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
