/*
 * Derives the cache subfolder paths once, when the class loads, from the directory CacheDirs
 * picks, and init creates a fixed set of them. Loading the class needs ContextHolder to already
 * hold a context.
 */
package com.liulishuo.sdk.storage;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.runtime.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
    /**
     * Declared first because static fields initialize in textual order and the static block below
     * appends to this list. For the same reason, cachePath must come before the fields built by
     * fileInCache, which read it.
     */
    private static final List<String> dirsToCreate = new ArrayList<>();
    /**
     * The parent of the chosen cache directory, which fileInParent uses as the base for other
     * folders such as the per-user ones.
     */
    public static final String cacheParentPath = CacheDirs.getCacheDir(ContextHolder.getContext()).getParentFile().getAbsolutePath();
    public static final String cachePath = CacheDirs.getCacheDir(ContextHolder.getContext()).getAbsolutePath();
    public static final String tmpPath = fileInCache("tmp").getAbsolutePath();
    public static final String IMAGE = fileInCache("img").getAbsolutePath();
    public static final String crashPath = fileInCache("crash").getAbsolutePath();
    public static final String exercisesPath = fileInCache("exercises").getAbsolutePath();
    public static final String okHttpPath = fileInCache("ok_http").getAbsolutePath();
    public static final String preloadVideoPath = fileInCache("preload_video_cache").getAbsolutePath();
    public static final String grayApkPath = fileInCache("gray_download_apk").getAbsolutePath();


    public static File fileInCache(String fileName) {
        // A null or empty name gives null rather than the cache directory itself.
        if (fileName == null || fileName.length() <= 0) {
            return null;
        }
        return new File(cachePath, fileName);
    }


    static File fileInParent(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return null;
        }
        return new File(cacheParentPath, fileName);
    }


    /**
     * Creates each listed directory that is missing; a failure is only logged and the loop goes
     * on. okHttpPath and cacheParentPath are not in the list, so init does not create them.
     */
    public static void init() {
        for (String path : dirsToCreate) {
            File file = new File(path);
            if (!(file.exists() || file.mkdirs())) {
                Logger.logDebug(StoragePaths.class, "Create file failed");
            }
        }
    }

    // Directories created by init()
    static {
        dirsToCreate.add(tmpPath);
        dirsToCreate.add(IMAGE);
        dirsToCreate.add(crashPath);
        dirsToCreate.add(exercisesPath);
        dirsToCreate.add(preloadVideoPath);
        dirsToCreate.add(grayApkPath);
    }
}
