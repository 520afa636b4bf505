/*
 * Builds the process-wide Picasso singleton from several parts. These are an OkHttp client using
 * the app's DNS provider and network thread pool, a disk HTTP cache under the image storage path
 * when that directory exists, the IO pool as Picasso's executor, an LRU memory cache, and a
 * listener that logs failed loads. init is meant to run once, since a second setSingletonInstance
 * call throws and is only logged.
 */
package com.liulishuo.ui.image;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.liulishuo.logging.Logger;
import com.liulishuo.net.api.DnsProvider;
import com.liulishuo.sdk.runtime.ThreadPools;
import com.liulishuo.sdk.storage.StoragePaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.LruCache;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class PicassoInitializer {
    /**
     * Despite its name, this holds the memory cache, and it is written only by init.
     */
    private static com.squareup.picasso.Cache downloader;

    public static void init(Context context) {
        File imagePath = new File(StoragePaths.IMAGE);
        Logger.logDebug(PicassoInitializer.class, "init engzo picasso path: %s", imagePath.getAbsolutePath());
        Picasso.Builder builder = new Picasso.Builder(context);

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .dns(DnsProvider.getOkHttpDns())
                .dispatcher(new Dispatcher(ThreadPools.ExecutorWrapper.networkExecutorService()));

        // When the directory is missing, the client is built without an OkHttp disk cache.
        if (imagePath.exists()) {
            httpBuilder.cache(new Cache(imagePath, calculateCacheSize(imagePath)));
            builder.downloader(new OkHttp3Downloader(httpBuilder.build()));
        } else {
            builder.downloader(new OkHttp3Downloader(httpBuilder.build()));
            Logger.logError(PicassoInitializer.class, "no image path %s & init picasso image path by picasso self", StoragePaths.IMAGE);
        }
        builder.executor(ThreadPools.ExecutorWrapper.ioExecutorService());
        downloader = new LruCache(context);
        builder.memoryCache(downloader);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                StringBuilder sb=  new StringBuilder();
                sb.append("uri is ").append(uri==null ? null : uri.toString());
                Logger.logDebug(PicassoInitializer.class,sb.toString());
                Logger.logException(PicassoInitializer.class, e, "error in picasso");
            }
        });
        // setSingletonInstance throws if a singleton already exists, and the exception is logged
        // and swallowed.
        try {
            Picasso.setSingletonInstance(builder.build());
        } catch (Exception e) {
            Logger.logException(PicassoInitializer.class, e, "");
        }
    }

    private static long calculateCacheSize(File file) {
        // This starts at the 5 MiB floor, which is kept if StatFs rejects the path. A 64 GiB
        // volume gives about 1.28 GiB, which is clamped to the 50 MiB ceiling; a 100 MiB volume
        // gives 2 MiB, which is raised to 5 MiB.
        long size = 5 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // This is the total size of the filesystem, not its free space; the block count is
            // widened to long before multiplying so the product cannot overflow int.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();

            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }
}
