/*
 * Read-only bundle of button styling: horizontal and vertical padding, corner radius, a
 * ViraButtonTheme and an icon value, each exposed through a getter.
 */
package com.liulishuo.ui.widget;

import kotlin.Metadata;

@Metadata
public final class ViraButtonStyle {

    private int horizontalPadding;
    private int verticalPadding;
    private int cornerRadius;
    private ViraButtonTheme theme;
    private int iconRes;

    public final int getHorizontalPadding() {
        return horizontalPadding;
    }

    public final int getVerticalPadding() {
        return verticalPadding;
    }

    public final int getCornerRadius() {
        return cornerRadius;
    }

    public final ViraButtonTheme getTheme() {
        return theme;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
