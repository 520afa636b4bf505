/*
 * Lookup table from each DarkModeUtil.Preference to a fixed case number (NIGHT 1, DAY 2,
 * FOLLOW_SYSTEM 3), indexed by ordinal so that switches do not depend on the enum's declaration
 * order.
 */
package com.liulishuo.vira.mine.ui;

import com.liulishuo.ui.utils.DarkModeUtil;

import kotlin.Metadata;

@Metadata
public final class DarkModePreferenceMap {
    /**
     * Sized to hold every preference; any value not set in the static block reads 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference = new int[DarkModeUtil.Preference.values().length];

    static {
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.NIGHT.ordinal()] = 1;
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.DAY.ordinal()] = 2;
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.FOLLOW_SYSTEM.ordinal()] = 3;
    }
}
