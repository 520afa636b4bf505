package com.liulishuo.havok;

/**
 * The app's own push switch, which havok reads before it registers with a platform.
 */
public interface OverridePreference {
    boolean isPushEnabled();
}
