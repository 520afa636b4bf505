/*
 * Lists the three dark mode choices: night, light, or follow the system setting.
 */
package com.liulishuo.vira.mine.model;

import kotlin.Metadata;

@Metadata
public enum DarkMode {
    NIGHT_MODE,
    LIGHT_MODE,
    FOLLOW_SYSTEM_MODE
}
