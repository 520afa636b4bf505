/*
 * Text view that applies a typeface from its XML attributes through TypefaceUtil and lets callers
 * set one by path. Font loading is skipped in the layout editor.
 */
package com.liulishuo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.liulishuo.brick.util.TypefaceUtil;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context) {
        // Built from code, it applies no font attributes.
        super(context);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyFontAttributes(attrs);
    }

    private void applyFontAttributes(AttributeSet attrs) {
        // isInEditMode is true in the layout preview, where font loading is skipped.
        if (!isInEditMode()) {
            TypefaceUtil.applyFromAttributes(attrs, this);
        }
    }

    public void setTypeface(String typeAcePath) {
        TypefaceUtil.setTypeface(this, typeAcePath);
    }

}
