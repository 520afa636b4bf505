/*
 * Picks a cache directory: the external cache first when asked, then the internal cache, then a
 * fixed path built from the package name.
 */
package com.liulishuo.sdk.storage;

import android.content.Context;

import com.liulishuo.logging.Logger;

import java.io.File;

public final class CacheDirs {
    public static File getCacheDir(Context context) {
        return resolveCacheDir(context, true);
    }


    /**
     * Example: with the flag true and no external storage, getExternalCacheDir returns null and
     * the internal cache is used. The last fallback path is only named and logged here, never
     * created.
     */
    public static File resolveCacheDir(Context context, boolean externalFirstIfPossible) {
        File dir = null;
        if (externalFirstIfPossible) {
            dir = context.getApplicationContext().getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Logger.logWarn(CacheDirs.class, "Can't define system cache directory! '%s' will be used.", cacheDirPath);
            dir = new File(cacheDirPath);
        }
        return dir;
    }


    private CacheDirs() {
    }
}
