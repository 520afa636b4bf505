/*
 * Fans out prefetch events to registered AnalyticsListener instances. Each public method logs the
 * event through LingoWebLogger and then calls the matching listener callback, turning any
 * exception into a reason string first. PreFetchManager owns one instance, passes it to
 * AnalyticsNetwork, and calls the zip and patch methods directly.
 */
package com.liulishuo.lingoweb.cache;

import android.util.Log;

import com.liulishuo.lingoweb.LingoWebLogger;

import java.util.concurrent.CopyOnWriteArraySet;

public class AnalyticsCollector {

    /**
     * Copy-on-write set: each loop below walks a snapshot, so a listener that removes itself
     * mid-loop causes no ConcurrentModificationException, and adding the same listener twice keeps
     * one entry.
     */
    private final CopyOnWriteArraySet<AnalyticsListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnalyticsListener listener) {
        listeners.remove(listener);
    }

    public void applyPatchError(Exception e) {
        LingoWebLogger.e("AnalyticsCollector applyPatchError", e);
        for (AnalyticsListener listener : listeners) {
            listener.onApplyPatchFailed(getReason(e));
        }
    }

    public void applyPatchSuccess(long duration) {
        LingoWebLogger.d("AnalyticsCollector applyPatchSuccess");
        for (AnalyticsListener listener : listeners) {
            listener.onApplyPatchSuccess(duration);
        }
    }

    public void downloadSuccess(String downloadUrl, Long sizeInBytes, long duration) {
        LingoWebLogger.d(String.format("AnalyticsCollector downloadSuccess downloadUrl = %s sizeInBytes = %d duration = %d", downloadUrl, sizeInBytes, duration));
        for (AnalyticsListener listener : listeners) {
            listener.onDownloadSuccess(downloadUrl, sizeInBytes, duration);
        }
    }

    public void downloadError(String downloadUrl, Exception e) {
        LingoWebLogger.e(String.format("AnalyticsCollector downloadError url = %s", downloadUrl), e);
        for (AnalyticsListener listener : listeners) {
            listener.onDownloadFailed(downloadUrl, getReason(e));
        }
    }

    /**
     * The config is only logged; listeners receive just the elapsed time.
     */
    public void fetchConfigSuccess(PreFetchConfig preFetchConfig, long duration) {
        LingoWebLogger.d(String.format("AnalyticsCollector fetchConfigSuccess preFetchConfig = %s duraiont = %d", preFetchConfig, duration));
        for (AnalyticsListener listener : listeners) {
            listener.onFetchConfigSuccess(duration);
        }
    }

    public void fetchConfigError(Exception e) {
        LingoWebLogger.e("AnalyticsCollector fetchConfigError", e);
        for (AnalyticsListener listener : listeners) {
            listener.onFetchConfigFailed(getReason(e));
        }
    }

    /**
     * The id, old version and package info go to the log only; listeners get the duration alone.
     */
    public void fetchPackageSuccess(int id, String oldVersion, PackageInfo packageInfo, long duration) {
        LingoWebLogger.d(String.format("AnalyticsCollector fetchPackageSuccess id = %d oldVersion = %s packageInfo = %s duration = %d", id, oldVersion, packageInfo, duration));
        for (AnalyticsListener listener : listeners) {
            listener.onFetchPackageInfoSuccess(duration);
        }
    }

    public void fetchPackageError(int id, String oldVersion, Exception e) {
        LingoWebLogger.e(String.format("AnalyticsCollector fetchPackageError id = %d oldversion = %s", id, oldVersion), e);
        for (AnalyticsListener listener : listeners) {
            listener.onFetchPackageInfoFailed(getReason(e));
        }
    }

    /**
     * Logs the url and elapsed time; no listener method is called for this event.
     */
    public void getResourceFromZipSuccess(String url, long duration) {
        LingoWebLogger.d(String.format("getResourceFromZipSuccess url = %s duration = %d", url, duration));
    }

    public void getResourceFromZipError(String url, Exception e) {
        LingoWebLogger.e(String.format("getResourceFromZipError url = %s", url), e);
        for (AnalyticsListener listener : listeners) {
            listener.onGetResourceFromZipError(url, getReason(e));
        }
    }

    /**
     * Builds the text passed to listeners: the message followed by the full stack trace, e.g. an
     * IOException with message "timeout" yields "timeout" then its trace. A null message is
     * written as "null", and a null exception yields "unknown".
     */
    private String getReason(Exception e) {
        if (e != null) {
            return e.getMessage() + Log.getStackTraceString(e);
        } else {
            return "unknown";
        }
    }
}
