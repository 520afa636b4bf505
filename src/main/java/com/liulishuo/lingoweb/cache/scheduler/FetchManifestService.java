/*
 * Fetches a new manifest over Wi-Fi on a background thread and saves it through the manifest
 * manager, then arms an alarm that repeats about every fifteen minutes. Each start first
 * interrupts any previous fetch thread and cancels the existing alarm. A new alarm is armed
 * whether the fetch succeeds, throws, or Wi-Fi is absent, so the cycle keeps repeating.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;
import com.liulishuo.lingoweb.utils.NetworkUtil;

public class FetchManifestService extends Service {
    private PendingIntent alarmIntent;
    private Thread thread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start supersedes the running fetch. The interrupt flag is checked before saving.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        cancelRetry();

        if (NetworkUtil.isWifi(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Manifest manifest = ManifestManager.getInstance().newManifestFetchProvider().fetch();

                        // A null result or an interrupted thread skips the save, so a superseded
                        // fetch does not write its manifest.
                        if (manifest != null && !Thread.currentThread().isInterrupted()) {
                            LingoWebLogger.d("FetchManifestService fetch manifest success");
                            ManifestManager.getInstance().save(manifest);
                        }
                    } catch (Exception e) {
                        /** catch all error **/
                        LingoWebLogger.e("FetchManifestService fetch manifest error", e);
                    } finally {
                        // The finally block arms the alarm even after an exception, so a failed
                        // fetch is retried later.
                        scheduleRetry();
                    }
                }
            });
            thread.start();
        } else {
            LingoWebLogger.d("wifi is not available schedule retry fetch");
            scheduleRetry();
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Request code 1 keeps this alarm apart from the download service's. The PendingIntent carries
     * no extras, because each run fetches afresh.
     */
    private void scheduleRetry() {
        if (alarmIntent == null) {
            Intent intent = new Intent(getApplicationContext(), FetchManifestService.class);
            alarmIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                alarmIntent);
    }

    private void cancelRetry() {
        LingoWebLogger.d("cancelRetry FetchManifestService");

        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    /**
     * Failures to start the service are logged and swallowed rather than passed to the caller.
     */
    public static void scheduleFetch(Context context) {
        try {
            Intent intent = new Intent(context, FetchManifestService.class);
            context.startService(intent);
        } catch (Exception e) {
            LingoWebLogger.e("scheduleFetch", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
