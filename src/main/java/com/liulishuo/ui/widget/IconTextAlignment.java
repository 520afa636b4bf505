/*
 * Two placements of an icon relative to text: left or right.
 */
package com.liulishuo.ui.widget;

public enum IconTextAlignment {
    IconLeft,
    IconRight
}
