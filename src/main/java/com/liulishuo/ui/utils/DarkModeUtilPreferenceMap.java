package com.liulishuo.ui.utils;

// Maps Preference ordinals to the case numbers used when switching on them.
public final class DarkModeUtilPreferenceMap {
    /**
     * Case numbers start at 1, so a constant added later without an entry here keeps 0 and matches
     * none of these three cases.
     */
    public static final int[] $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference = new int[DarkModeUtil.Preference.values().length];

    static {
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.NIGHT.ordinal()] = 1;
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.DAY.ordinal()] = 2;
        $SwitchMap$com$liulishuo$ui$utils$DarkModeUtil$Preference[DarkModeUtil.Preference.FOLLOW_SYSTEM.ordinal()] = 3;
    }
}
