/*
 * Two ordinal-indexed tables turn the compat enums into case numbers. PluginStateCompat ON,
 * ON_DEMAND and OFF give 1, 2 and 3, and ZoomDensityCompat MEDIUM, FAR and CLOSE give 1, 2 and 3,
 * so the zoom numbers do not follow declaration order.
 */
package com.liulishuo.vira.web.compat.android;

import com.liulishuo.vira.web.compat.PluginStateCompat;
import com.liulishuo.vira.web.compat.ZoomDensityCompat;

import kotlin.Metadata;

@Metadata
public final class PluginZoomSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$web$compat$PluginStateCompat = new int[PluginStateCompat.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$web$compat$ZoomDensityCompat;

    static {
        $SwitchMap$com$liulishuo$vira$web$compat$PluginStateCompat[PluginStateCompat.ON.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$web$compat$PluginStateCompat[PluginStateCompat.ON_DEMAND.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$web$compat$PluginStateCompat[PluginStateCompat.OFF.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$web$compat$ZoomDensityCompat = new int[ZoomDensityCompat.values().length];
        // Example: FAR has ordinal 0, so the entry at index 0 reads 2, while MEDIUM at ordinal 1
        // reads 1.
        $SwitchMap$com$liulishuo$vira$web$compat$ZoomDensityCompat[ZoomDensityCompat.MEDIUM.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$web$compat$ZoomDensityCompat[ZoomDensityCompat.FAR.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$web$compat$ZoomDensityCompat[ZoomDensityCompat.CLOSE.ordinal()] = 3;
    }
}
