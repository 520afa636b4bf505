package com.liulishuo.vira.flutter.center.utils;

import android.view.View;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.text.StringsKt;

@Metadata
public final class TextViewBinder {
    /**
     * textView must be non-null, since both branches call it. Whitespace-only text counts as
     * blank.
     */
    public static final void setTextOrHide(TextView textView, String text) {
        applyTextOrHide(textView, text);
    }

    // Hides the view for null or blank text, otherwise shows it with the text.
    private static final void applyTextOrHide(TextView textView, String text) {
        if (text != null && !StringsKt.isBlank(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            // View.GONE also frees the layout space.
            textView.setVisibility(View.GONE);
        }
    }
}
