/*
 * Holds one global flag, set to false. Because it is a boxed Boolean, readers get its value at run
 * time and do not inline it as a compile-time constant.
 */
package com.liulishuo.sdk;

public final class FeatureFlags {
    public static final Boolean enabled = false;
}
