package com.liulishuo.sdk.util;

import com.liulishuo.sdk.runtime.ContextHolder;

public class StorageChecker {
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;

    /**
     * Whether the app's data volume still has room for its databases.
     */
    public static boolean hasEnoughStorage() {
        return ContextHolder.getContext().getFilesDir().getUsableSpace() >= MIN_FREE_BYTES;
    }
}
