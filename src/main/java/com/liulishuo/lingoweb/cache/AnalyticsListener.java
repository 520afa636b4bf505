/*
 * Methods come in pairs, a success with elapsed milliseconds and a failure with a reason string;
 * downloads also carry the URL, and the downloaded size, which may be null.
 */
package com.liulishuo.lingoweb.cache;

/**
 * Hears how the offline-package cache fares: durations in milliseconds, failures by reason.
 */
public interface AnalyticsListener {
    void onFetchConfigSuccess(long duration);

    void onFetchConfigFailed(String reason);

    void onFetchPackageInfoSuccess(long duration);

    void onFetchPackageInfoFailed(String reason);

    void onApplyPatchSuccess(long duration);

    void onApplyPatchFailed(String reason);

    void onDownloadSuccess(String downloadUrl, Long sizeInBytes, long duration);

    void onDownloadFailed(String downloadUrl, String reason);

    void onGetResourceFromZipError(String url, String reason);
}
