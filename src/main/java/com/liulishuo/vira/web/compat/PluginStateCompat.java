/*
 * Three plugin states, ON, ON_DEMAND and OFF, which PluginZoomSwitchMap numbers 1 to 3.
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public enum PluginStateCompat {
    ON,
    ON_DEMAND,
    OFF
}
