package com.liulishuo.sdk.util;

import com.liulishuo.sdk.runtime.ContextHolder;

public class StorageChecker {
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /**
     * True when the app's own storage has at least 10 MB free for its databases and files.
     */
    public static boolean hasEnoughStorage() {
        return ContextHolder.getContext().getFilesDir().getUsableSpace() >= MIN_FREE_BYTES;
    }
}
