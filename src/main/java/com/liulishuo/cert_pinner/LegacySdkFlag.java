/*
 * Per-thread Boolean flag that is true when the device runs API level 22 or lower. Threads created
 * later inherit their parent's value.
 */
package com.liulishuo.cert_pinner;

import android.os.Build;

import kotlin.Metadata;

/**
 * is legacy sdk
 *
 */
@Metadata
public final class LegacySdkFlag extends InheritableThreadLocal {
    public static final LegacySdkFlag INSTANCE = new LegacySdkFlag();

    private LegacySdkFlag() {
    }

    @Override
    public Object initialValue() {
        // Computed lazily on the first get in each thread that has no inherited value.
        return isLegacySdk();
    }

    protected Boolean isLegacySdk() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
