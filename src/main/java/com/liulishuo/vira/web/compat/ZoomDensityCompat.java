/*
 * Three zoom densities, which PluginZoomSwitchMap numbers as MEDIUM 1, FAR 2 and CLOSE 3.
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public enum ZoomDensityCompat {
    FAR,
    MEDIUM,
    CLOSE
}
