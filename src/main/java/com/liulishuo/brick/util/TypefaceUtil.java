package com.liulishuo.brick.util;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom fonts from the app's assets, named in a layout by the view's app:typeface attribute
 * (an asset path such as "fonts/Title.ttf"). Each font is loaded once.
 */
public class TypefaceUtil {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void applyFromAttributes(AttributeSet attrs, TextView view) {
        String path = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "typeface");
        if (path != null && path.length() > 0) {
            setTypeface(view, path);
        }
    }

    /**
     * A path that no asset holds leaves the view's typeface as it was.
     */
    public static void setTypeface(TextView view, String assetPath) {
        Typeface typeface;
        synchronized (typefaces) {
            typeface = typefaces.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
                } catch (RuntimeException e) {
                    return;
                }
                typefaces.put(assetPath, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
