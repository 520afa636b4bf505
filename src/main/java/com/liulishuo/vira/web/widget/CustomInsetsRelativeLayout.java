/*
 * Makes the layout apply only the status bar height as top padding from system window insets on
 * KitKat and later, while recording the incoming left, top and right insets. Callers can read the
 * recorded values back through getInsets.
 */
package com.liulishuo.vira.web.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.liulishuo.ui.utils.StatusBarUtils;

public class CustomInsetsRelativeLayout extends RelativeLayout {

    /**
     * Slots 0 to 2 hold the left, top and right insets recorded by fitSystemWindows. Slot 3 is
     * never written here and stays 0.
     */
    private int[] insetValues = new int[4];

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the field itself rather than a copy, so later inset updates show through to anyone
     * holding it.
     */
    public final int[] getInsets() {
        return insetValues;
    }

    /**
     * Remembers the original left/top/right insets and replaces them so that only the
     * status bar height is applied at the top.
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Below KitKat the insets pass through unchanged and the recorded values are not updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insetValues[0] = insets.left;
            insetValues[1] = insets.top;
            insetValues[2] = insets.right;
            insets.left = 0;
            insets.top = StatusBarUtils.getStatusBarHeight();
            insets.right = 0;
        }
        // The bottom inset is never changed, so the parent still fits it as given.
        return super.fitSystemWindows(insets);
    }
}
