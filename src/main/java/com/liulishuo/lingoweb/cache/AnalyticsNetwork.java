/*
 * A decorator over another INetWork. Each method notes a start time, then delegates with a
 * wrapping callback. On the answer it tells the AnalyticsCollector first and the caller's callback
 * second. The Call from the inner network is returned unchanged, so cancelling it cancels the
 * inner request. Errors are reported without a duration.
 */
package com.liulishuo.lingoweb.cache;

import android.os.SystemClock;

import java.io.File;

/**
 * Passes each request on to the network and reports to the collector how it went and how long
 * it took.
 */
class AnalyticsNetwork implements INetWork {
    private final INetWork netWork;
    private final AnalyticsCollector collector;

    AnalyticsNetwork(INetWork netWork, AnalyticsCollector collector) {
        this.netWork = netWork;
        this.collector = collector;
    }

    @Override
    public Call download(final String url, File targetFile, final Callback<Long> callback) {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration; for
        // example, a start of 1000 and an answer at 1350 report 350 ms.
        final long start = SystemClock.elapsedRealtime();
        return netWork.download(url, targetFile, new Callback<Long>() {
            @Override
            public void onSuccess(Long size) {
                // The collector runs before the caller's callback; if the collector throws, the
                // caller is not told.
                collector.downloadSuccess(url, size, SystemClock.elapsedRealtime() - start);
                callback.onSuccess(size);
            }

            @Override
            public void onError(Exception e) {
                // Error paths pass the exception itself to the collector and record no elapsed
                // time.
                collector.downloadError(url, e);
                callback.onError(e);
            }
        });
    }

    @Override
    public Call fetchConfig(final Callback<PreFetchConfig> callback) {
        final long start = SystemClock.elapsedRealtime();
        return netWork.fetchConfig(new Callback<PreFetchConfig>() {
            @Override
            public void onSuccess(PreFetchConfig config) {
                collector.fetchConfigSuccess(config, SystemClock.elapsedRealtime() - start);
                callback.onSuccess(config);
            }

            @Override
            public void onError(Exception e) {
                collector.fetchConfigError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    public Call fetchPackage(final int id, final String currentVersion, final Callback<PackageInfo> callback) {
        final long start = SystemClock.elapsedRealtime();
        return netWork.fetchPackage(id, currentVersion, new Callback<PackageInfo>() {
            @Override
            public void onSuccess(PackageInfo packageInfo) {
                // The id and currentVersion captured at call time go to the collector with the
                // result.
                collector.fetchPackageSuccess(id, currentVersion, packageInfo, SystemClock.elapsedRealtime() - start);
                callback.onSuccess(packageInfo);
            }

            @Override
            public void onError(Exception e) {
                collector.fetchPackageError(id, currentVersion, e);
                callback.onError(e);
            }
        });
    }
}
