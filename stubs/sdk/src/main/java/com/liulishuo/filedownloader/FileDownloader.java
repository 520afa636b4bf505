/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public final class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    private volatile Context context;
    private volatile OkHttpClient client;
    final List<BaseDownloadTask> running = new CopyOnWriteArrayList<>();

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public static void init(Context context, FileDownloadHelper.OkHttpClientCustomMaker maker) {
        INSTANCE.context = context.getApplicationContext();
        BaseNotificationItem.setContext(INSTANCE.context);
        INSTANCE.client = maker == null ? null : maker.customMake();
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /** Pauses every running task that reports to this listener. */
    public void pause(FileDownloadListener listener) {
        for (BaseDownloadTask task : running) {
            if (task.getListener() == listener) {
                task.pause();
            }
        }
    }

    OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    File defaultDir() {
        return new File(context.getCacheDir(), "filedownloader");
    }
}
