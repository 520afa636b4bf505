package com.liulishuo.center.recorder.meta;

import com.liulishuo.center.recorder.base.RecordOptions;
import com.liulishuo.sdk.crypto.HashUtils;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.sdk.storage.UserSession;

import java.io.File;

/**
 * 录音数据缓存到 cache 或者 files 的录音器封装
 * <p>
 * 缓存路径目录使用 md5 加密用户 id
 *
 * @param <T> Recorder 的行为元数据
 */
public abstract class CachePathRecorder<T> extends RecordOptions {
    private T meta;
    private boolean persistent;

    public CachePathRecorder(T meta) {
        this(meta, false);
    }

    /**
     * @param meta       Recorder 的行为元数据
     * @param persistent 是否持久保存录音文件
     */
    public CachePathRecorder(T meta, boolean persistent) {
        this.meta = meta;
        this.persistent = persistent;
    }


    /**
     * @return 返回 cache 目录下 session 区间的文件夹,md5 加密用户 ID
     */
    public static String getCacheSessionDir() {
        // The folder name is the md5 of the logged-in user id, so each user gets a separate
        // folder. It is recomputed on every call and follows the current login. File only builds
        // the path and creates no directory.
        return new File(
                ContextHolder.getContext().getCacheDir().getAbsolutePath(),
                HashUtils.md5(Long.toString(UserSession.getUserLogin()))
        ).getAbsolutePath();
    }

    /**
     * @param fileName 缓存的文件名称
     * @return cache 目录下 session 区间文件夹里的指定文件名路径, md5 加密用户 ID
     */
    public static String getCacheFile(String fileName) {
        // Same user folder as getCacheSessionDir. fileName is appended as given.
        return new File(
                getCacheSessionDir(), fileName
        ).getAbsolutePath();
    }

    /**
     * @return 返回 files 目录下 session 区间的文件夹,md5 加密用户 ID
     */
    public static String getFilesSessionDir() {
        // Like getCacheSessionDir, but under the files directory, which the system does not clear
        // as cache.
        return new File(
                ContextHolder.getContext().getFilesDir().getAbsolutePath(),
                HashUtils.md5(Long.toString(UserSession.getUserLogin()))
        ).getAbsolutePath();
    }

    /**
     * @param fileName 缓存的文件名称
     * @return files 目录下 session 区间文件夹里的指定文件名路径, md5 加密用户 ID
     */
    public static String getFilesFile(String fileName) {
        // Same user folder as getFilesSessionDir. fileName is appended as given.
        return new File(
                getFilesSessionDir(), fileName
        ).getAbsolutePath();
    }


    public T getMeta() {
        return meta;
    }
}
