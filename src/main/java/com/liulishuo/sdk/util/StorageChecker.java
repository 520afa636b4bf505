package com.liulishuo.sdk.util;

import com.liulishuo.sdk.runtime.ContextHolder;

public class StorageChecker {
<<<<<<< HEAD
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;

    /**
     * Whether the app's data volume still has room for its databases.
=======
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /**
     * True when the app's own storage has at least 10 MB free for its databases and files.
>>>>>>> main
     */
    public static boolean hasEnoughStorage() {
        return ContextHolder.getContext().getFilesDir().getUsableSpace() >= MIN_FREE_BYTES;
    }
}
