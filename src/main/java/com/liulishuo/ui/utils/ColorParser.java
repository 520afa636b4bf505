/*
 * Parses a hex color with an optional leading '#' into an Android color int. The input is either
 * four digits (RGBA) or eight digits (RRGGBBAA), with alpha last in the string but first in the
 * result.
 */
package com.liulishuo.ui.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ColorParser {

    public @ColorInt static int parseColor(@NonNull String c)
    {
        if (c.isEmpty()) {
            throw new IllegalArgumentException("empty string not allowed");
        }

        // Used as an offset, so every substring below starts after the '#' when one is present.
        int has_hash_prefix = c.charAt(0) == '#' ? 1 : 0;

        if (c.length() - has_hash_prefix == 4) {
            int r = Integer.valueOf(c.substring(has_hash_prefix, has_hash_prefix+1), 16);
            int g = Integer.valueOf(c.substring(has_hash_prefix+1, has_hash_prefix+2), 16);
            int b = Integer.valueOf(c.substring(has_hash_prefix+2, has_hash_prefix+3), 16);
            int a = Integer.valueOf(c.substring(has_hash_prefix+3, has_hash_prefix+4), 16);
            // Each short digit fills both nibbles: "#F08C" gives alpha 0xCC, red 0xFF, green 0x00
            // and blue 0x88.
            return Color.argb(
                a | (a << 4), r | (r << 4), g | (g << 4), b | (b << 4));
        } else if (c.length() - has_hash_prefix == 8) {
            int r = Integer.valueOf(c.substring(has_hash_prefix, has_hash_prefix+2), 16);
            int g = Integer.valueOf(c.substring(has_hash_prefix+2, has_hash_prefix+4), 16);
            int b = Integer.valueOf(c.substring(has_hash_prefix+4, has_hash_prefix+6), 16);
            int a = Integer.valueOf(c.substring(has_hash_prefix+6, has_hash_prefix+8), 16);
            return Color.argb(a, r, g, b);
        } else {
            // Six-digit strings also land here, with or without '#'.
            throw new IllegalArgumentException(
                "string length should be 4, 5, 8 or 9");
        }
    }
}
