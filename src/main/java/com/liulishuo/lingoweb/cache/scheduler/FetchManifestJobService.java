/*
 * Runs the periodic fetch job. onCreate builds a provider from the class registered in
 * ManifestManager. Each start runs provider.fetch on a new thread and passes any non-null result
 * to ManifestManager.save, which persists it and schedules its download. jobFinished is always
 * called without asking for a retry.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;

@TargetApi(21)
public class FetchManifestJobService extends JobService {

    private Thread thread;
    private ManifestManager.ManifestFetchProvider provider;

    public FetchManifestJobService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ManifestManager.PreFetchScheduler preFetchScheduler = ManifestManager.getInstance().getPreFetchScheduler();
        try {
            // Calls the first public constructor with no arguments. If that fails, provider stays
            // null, and the fetch thread's NullPointerException is caught and logged.
            provider = (ManifestManager.ManifestFetchProvider) preFetchScheduler
                    .getManifestFetchProviderClass()
                    .getConstructors()[0]
                    .newInstance();
        } catch (Exception e) {
            LingoWebLogger.e("create ManifestFetchProvider error", e);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        LingoWebLogger.d("FetchManifestJobService onStartJob");
        if (thread != null) {
            // The old thread is interrupted and then replaced by the new one below.
            thread.interrupt();
            LingoWebLogger.d("FetchManifestJobService onStartJob interrupt");
        }
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Manifest manifest = provider.fetch();
                    // The interrupt check comes after fetch returns, so a job stopped during fetch
                    // discards its result instead of saving it.
                    if (manifest != null && !isInterrupted()) {
                        ManifestManager.getInstance().save(manifest);
                        LingoWebLogger.d("fetch manifest success");
                    }
                } catch (Exception e) {
                    LingoWebLogger.e("fetch manifest error", e);
                } finally {
                    // In finally, so the job is reported finished even when creating the provider
                    // or fetching failed.
                    jobFinished(params, false);
                }
            }
        };
        thread.start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LingoWebLogger.d("FetchManifestJobService onStopJob");
        if (thread != null) {
            thread.interrupt();
            thread = null;
            LingoWebLogger.d("FetchManifestJobService onStopJob interrupt");
        }
        return false; // Answers the question: "Should this job be retried?"
    }
}
