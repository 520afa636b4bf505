/*
 * Three states a played word can be in: unknown, studied, or fully acquired.
 */
package com.liulishuo.vira.mine.model;

import kotlin.Metadata;

@Metadata
public enum PlayedWordType {
    UNKNOWN,
    STUDIED,
    FULL_ACQUIRED
}
