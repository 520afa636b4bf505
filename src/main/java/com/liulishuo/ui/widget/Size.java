/*
 * Three size steps, ordered from largest to smallest.
 */
package com.liulishuo.ui.widget;

import kotlin.Metadata;

@Metadata
public enum Size {
    Large,
    Medium,
    Small
}
