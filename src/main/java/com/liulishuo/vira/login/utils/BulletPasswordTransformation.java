/*
 * Password masking that shows each character as one fixed bullet glyph and keeps the text length,
 * so cursor and selection positions still line up.
 */
package com.liulishuo.vira.login.utils;

import android.graphics.Paint;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.core.graphics.PaintCompat;

public class BulletPasswordTransformation extends PasswordTransformationMethod {
    /**
     * Uses a default Paint to check whether the font can draw ⬤, so callers can test this before
     * using the transformation.
     */
    public static boolean isSupport() {
        return PaintCompat.hasGlyph(new Paint(), String.valueOf('⬤'));
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        return new BulletText(charSequence);
    }

    /**
     * Wraps the source lazily: length follows the live text, and subSequence wraps again so slices
     * stay masked.
     */
    private static class BulletText implements CharSequence {
        private CharSequence text;

        BulletText(CharSequence charSequence) {
            this.text = charSequence;
        }

        @Override
        public int length() {
            return this.text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new BulletText(this.text.subSequence(start, end));
        }

        @Override
        public char charAt(int i) {
            return (char) 11044;
        }
    }
}
