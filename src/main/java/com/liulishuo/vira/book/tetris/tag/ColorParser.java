/*
 * Turns a color string into an ARGB Integer, or returns null when Color.parseColor rejects it.
 */
package com.liulishuo.vira.book.tetris.tag;

import android.graphics.Color;

import kotlin.Metadata;

@Metadata
public final class ColorParser {
    public static final Integer parseColor(String str) {
        return tryParseColor(str);
    }

    /**
     * Any exception is swallowed; for example, "#FF0000" gives -65536, while an unknown name gives
     * null.
     */
    private static final Integer tryParseColor(String str) {
        Integer num = null;
        try {
            num = Integer.valueOf(Color.parseColor(str));
        } catch (Exception ignored) {
        }
        return num;
    }
}
