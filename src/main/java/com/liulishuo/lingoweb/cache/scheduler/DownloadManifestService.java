/*
 * Downloads each resource of a manifest on a background thread into a per-version folder under the
 * cache directory, storing each response as a header file and a body file. Each start interrupts
 * the previous thread and cancels the retry alarm before it reads the manifest, so only the latest
 * request runs. Resources that are already saved are skipped, so a rerun fetches only what is
 * missing. A thrown request or a lost Wi-Fi connection arms a repeating alarm that restarts the
 * service with the manifest as JSON.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.annotation.TargetApi;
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

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadManifestService extends Service {
    /**
     * The worker thread sets this field and start or cancel clears it, so only the synchronized
     * retry methods touch it.
     */
    private PendingIntent alarmIntent;
    private Thread thread;

    public DownloadManifestService() {
    }

    /**
     * A single client is shared by every resource request of every run.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * 重试的任务由 AlarmManager 调度，未结束的下载通过 thread interrupt 取消。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no manifest, so nothing is cancelled or started.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        cancelDownload();
        cancelRetry();

        // A direct start passes the manifest as a Serializable. An alarm restart passes it as
        // JSON, which is the fallback below.
        Manifest manifest = (Manifest) intent.getSerializableExtra("manifest");

        if (manifest == null) {
            manifest = Manifest.fromJson(intent.getStringExtra("manifestJson"));
        }

        final String cacheDir = ManifestManager.getInstance().getCacheDir();

        if (manifest != null) {
            final Manifest finalManifest = manifest;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // For example, cacheDir "/c" and version "v3" give the folder "/c/v3".
                    File rootFile = new File(cacheDir, finalManifest.getVersion());
                    boolean needRetry = false;

                    // Comparing canonical paths rejects a version such as "../x" that would
                    // resolve outside the cache directory.
                    if (!isInside(new File(cacheDir, "."), rootFile)) {
                        LingoWebLogger.d("manifest version is outside cache dir " + finalManifest.getVersion());
                        return;
                    }

                    for (Manifest.Resource resource : finalManifest.getResources()) {
                        // The interrupt is checked only between resources, so a cancelled run
                        // stops at the next resource boundary.
                        if (Thread.currentThread().isInterrupted()) {
                            LingoWebLogger.d("interrupt download success");
                            break;
                        }

                        String name = resource.getName();
                        // For a resource "app.js", the header goes to "app.js.0" and the body to
                        // "app.js.1", each written first under a ".backup" name.
                        final File tmpHeaderFile = new File(rootFile, String.format("%s.0.backup", name));
                        final File tmpBodyFile = new File(rootFile, String.format("%s.1.backup", name));
                        final File saveHeaderFile = new File(rootFile, String.format("%s.0", name));
                        final File saveBodyFile = new File(rootFile, String.format("%s.1", name));

                        if (!isInside(rootFile, tmpHeaderFile) || !isInside(rootFile, tmpBodyFile)
                                || !isInside(rootFile, saveHeaderFile) || !isInside(rootFile, saveBodyFile)) {
                            LingoWebLogger.d("resource name is outside cache dir " + name);
                            continue;
                        }

                        LingoWebLogger.d("check " + resource.getUrl());

                        // Both final files exist only after an earlier successful download, so the
                        // resource is skipped.
                        if (saveHeaderFile.exists() && saveBodyFile.exists()) {
                            continue;
                        }

                        if (NetworkUtil.isWifi(DownloadManifestService.this)) {
                            try {
                                LingoWebLogger.d("try to download url = " + resource.getUrl());
                                // This creates the version folder and any subfolders named in the
                                // resource name.
                                saveBodyFile.getParentFile().mkdirs();
                                Request request = new Request.Builder()
                                        .url(resource.getUrl())
                                        .get()
                                        .build();
                                Response response = okHttpClient.newCall(request).execute();

                                if (response.isSuccessful()) {
                                    // The body streams into the temporary file, so a partial write
                                    // never appears under the final name.
                                    BufferedSink sink = Okio.buffer(Okio.sink(tmpBodyFile));
                                    try {
                                        sink.writeAll(response.body().source());
                                    } finally {
                                        response.body().close();
                                        sink.close();
                                    }

                                    Headers headers = response.headers();
                                    PrintWriter pw = new PrintWriter(tmpHeaderFile);
                                    pw.write(headers.toString());
                                    pw.close();

                                    // The body is renamed before the header. The skip check needs
                                    // both files, so a resource with only the body in place is
                                    // downloaded again next run.
                                    tmpBodyFile.renameTo(saveBodyFile);
                                    tmpHeaderFile.renameTo(saveHeaderFile);

                                    LingoWebLogger.d("download success url = " + resource.getUrl());
                                } else {
                                    // An HTTP error response is only logged and does not set a
                                    // retry.
                                    String body = null;

                                    if (response.body() != null) {
                                        body = response.body().string();
                                    }

                                    LingoWebLogger.d(String.format("download http error url = %s body = %s", resource.getUrl(), body));
                                }
                            } catch (Exception e) {
                                //catch all error
                                LingoWebLogger.e("download error " + resource.getUrl(), e);
                                // A thrown error marks the run for retry, but the loop still goes
                                // on to the remaining resources.
                                needRetry = true;
                            }
                        } else {
                            LingoWebLogger.d("wifi is not available and stop download item from manifest");
                            // Without Wi-Fi the remaining resources are left for the retry alarm.
                            needRetry = true;
                            break;
                        }
                    }

                    if (needRetry) {
                        scheduleRetry(finalManifest);
                    }
                }
            });
            thread.start();
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Returns true only when the canonical path of file starts with base's canonical path plus a
     * separator. The separator keeps "/c/v30/x" from matching base "/c/v3". An IOException counts
     * as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Arms an inexact alarm that fires about fifteen minutes from now and then about every fifteen
     * minutes after that. Request code 2 keeps it apart from the fetch service's alarm. An
     * existing alarmIntent is reused, so the JSON from the first retry stays until cancelRetry
     * clears it.
     */
    @TargetApi(21)
    private synchronized void scheduleRetry(Manifest manifest) {
        // A thread interrupted by a later start or cancel must not bring the alarm back.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        LingoWebLogger.d("scheduleRetry downloadManifestService");

        if (alarmIntent == null) {
            Intent intent = new Intent(getApplicationContext(), DownloadManifestService.class);
            intent.putExtra("manifestJson", manifest.toJson());
            alarmIntent = PendingIntent.getService(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                alarmIntent);
    }

    /**
     * Clears alarmIntent so the next scheduleRetry builds a new PendingIntent with the current
     * manifest.
     */
    private synchronized void cancelRetry() {
        LingoWebLogger.d("cancelRetry downloadManifestService");

        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    private void cancelDownload() {
        if (thread != null) {
            // Interrupt only sets a flag, which the worker checks between resources and again in
            // scheduleRetry.
            thread.interrupt();
            thread = null;
            LingoWebLogger.d("cancel download");
        }
    }

    /**
     * Failures to start the service are logged and swallowed, so callers never see an exception.
     */
    public static void scheduleDownload(Context context, Manifest manifest) {
        try {
            Intent intent = new Intent(context, DownloadManifestService.class);
            intent.putExtra("manifest", manifest);
            context.startService(intent);
        } catch (Exception e) {
            LingoWebLogger.e("scheduleDownload", e);
        }
    }

    public static void cancelDownload(Context context) {
        try {
            Intent intent = new Intent(context, DownloadManifestService.class);
            context.startService(intent);
        } catch (Exception e) {
            LingoWebLogger.e("cancelDownload", e);
        }
    }

    /**
     * Only started use is supported, and binding returns nothing.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
