/*
 * Implements the manifest manager's prefetch scheduler by turning fetch, download and cancel
 * requests into start intents for the two background services, and hands back the cache directory
 * and fetch provider class it was built with.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.content.Context;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;

public class CompatPreFetchScheduler implements ManifestManager.PreFetchScheduler {
    private Context context;
    private String cacheDir;
    private Class manifestFetchProviderClass;

    public CompatPreFetchScheduler(Context context, String cacheDir, Class manifestFetchProviderClass) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.manifestFetchProviderClass = manifestFetchProviderClass;
    }

    @Override
    public void scheduleFetch() {
        LingoWebLogger.d("scheduleFetch");
        FetchManifestService.scheduleFetch(context);
    }

    @Override
    public void cancelDownload() {
        LingoWebLogger.d("cancelDownload");
        // The intent carries no manifest, so the service interrupts its running download and
        // cancels its retry alarm before it reads any manifest.
        DownloadManifestService.cancelDownload(context);
    }

    @Override
    public void scheduleDownload(Manifest manifest) {
        LingoWebLogger.d("scheduleDownload manifest " + manifest);

        // A null manifest is only logged, and no service is started.
        if (manifest != null) {
            DownloadManifestService.scheduleDownload(context, manifest);
        }
    }

    @Override
    public Class getManifestFetchProviderClass() {
        return manifestFetchProviderClass;
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }
}
