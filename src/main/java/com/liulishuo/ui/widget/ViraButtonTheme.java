/*
 * Five visual themes for a button, including a disabled primary variant.
 */
package com.liulishuo.ui.widget;

import kotlin.Metadata;

@Metadata
public enum ViraButtonTheme {
    Primary,
    PrimaryBlack,
    Secondary,
    Text,
    PrimaryDisable
}
