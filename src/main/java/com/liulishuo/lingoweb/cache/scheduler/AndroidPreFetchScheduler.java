/*
 * Implements the scheduler with Android's JobScheduler. scheduleFetch registers a periodic job for
 * FetchManifestJobService. scheduleDownload registers a one-shot DownloadManifestJobService job
 * that carries the manifest as JSON in its extras, and cancelDownload removes that job by ID. Both
 * jobs need an unmetered network, and on Android O and later also storage and battery that are not
 * low. Because the job IDs are fixed, scheduling again replaces the pending job of the same kind
 * instead of adding another.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;

public class AndroidPreFetchScheduler implements ManifestManager.PreFetchScheduler {

    /**
     * Fixed IDs that let cancelDownload find the download job and let rescheduling replace the
     * earlier job.
     */
    private static int JOB_ID_FETCH = 1;
    private static int JOB_ID_DOWNLOAD = 2;

    private String cacheDir;
    private Class manifestFetchProviderClass;
    private Context context;

    public AndroidPreFetchScheduler(Context context, String cacheDir, Class manifestFetchProviderClass) {
        this.cacheDir = cacheDir;
        this.manifestFetchProviderClass = manifestFetchProviderClass;
        this.context = context;
    }

    @Override
    public void scheduleFetch() {
        LingoWebLogger.d("scheduleFetch");
        ComponentName componentName = new ComponentName(context, FetchManifestJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID_FETCH, componentName);
        // 15 × 60 × 1000 = 900000 ms, a 15-minute period.
        builder.setPeriodic(15 * 60 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresStorageNotLow(true);
            builder.setRequiresBatteryNotLow(true);
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public void cancelDownload() {
        LingoWebLogger.d("cancelDownload");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JOB_ID_DOWNLOAD);
    }

    @Override
    public void scheduleDownload(Manifest manifest) {
        LingoWebLogger.d("scheduleDownload manifest = " + manifest.toJson());
        ComponentName componentName = new ComponentName(context, DownloadManifestJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID_DOWNLOAD, componentName);
        PersistableBundle extras = new PersistableBundle();
        // The key is Manifest's class name, which DownloadManifestJobService uses to read the JSON
        // back.
        extras.putString(Manifest.class.getName(), manifest.toJson());
        builder.setExtras(extras);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresStorageNotLow(true);
            builder.setRequiresBatteryNotLow(true);
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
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
