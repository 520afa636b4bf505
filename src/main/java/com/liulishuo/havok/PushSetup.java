package com.liulishuo.havok;

/**
 * Settings the app hands to havok before PushManager registers.
 */
public class PushSetup {
    private static OverridePreference overridePreference;

    public static void setOverridePreference(OverridePreference preference) {
        overridePreference = preference;
    }

    public static boolean isPushEnabled() {
        return overridePreference == null || overridePreference.isPushEnabled();
    }
}
