/*
 * Runs the download job on a worker thread. It rebuilds the manifest from the job extras, rejects
 * versions that are not a single path segment, and for each resource missing its header or body
 * file downloads the URL with OkHttp into the version directory. Each body and its headers are
 * written to ".backup" files first and then renamed into place. Interruption is checked between
 * resources, and the job is always reported finished without a retry.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.Manifest;
import com.liulishuo.lingoweb.cache.ManifestManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

@TargetApi(21)
public class DownloadManifestJobService extends JobService {

    /**
     * One client per service instance, shared by all of its downloads.
     */
    private OkHttpClient okHttpClient;
    private Thread thread;
    private String mCacheDir;

    public DownloadManifestJobService() {
        okHttpClient = new OkHttpClient();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the cache root from the singleton scheduler, so ManifestManager.init must already
        // have run in this process.
        mCacheDir = ManifestManager.getInstance().getPreFetchScheduler().getCacheDir();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        LingoWebLogger.d("DownloadManifestJobService onStartJob");
        // The earlier thread only notices the interrupt between resources, so a download already
        // in progress runs to completion.
        if (thread != null) {
            thread.interrupt();
            thread = null;
            LingoWebLogger.d("DownloadManifestJobService onStartJob interrupt");
        }
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Manifest manifest = null;
                try {
                    // A missing extra becomes "", which fromJson cannot parse, so manifest stays
                    // null and nothing is downloaded.
                    manifest = Manifest.fromJson(params.getExtras().getString(Manifest.class.getName(), ""));
                } catch (Exception e) {
                    LingoWebLogger.e("bad bundle from framework job scheduler start callback", e);
                }
                // Same single-segment rule as ManifestManager, so downloads stay inside the cache
                // root.
                if (manifest != null && !isVersionDirName(manifest.getVersion())) {
                    LingoWebLogger.d("DownloadManifestJobService invalid manifest version " + manifest.getVersion());
                    manifest = null;
                }
                if (manifest != null) {
                    File dir = new File(mCacheDir, manifest.getVersion());  // 数据文件目录
                    for (Manifest.Resource resource : manifest.getResources()) {
                        if (isInterrupted()) {
                            LingoWebLogger.d("interrupt download success");
                            break;
                        }
                        String name = resource.getName();
                        File headBack = new File(dir, String.format("%s.0.backup", name));  // 头文件
                        File bodyBack = new File(dir, String.format("%s.1.backup", name));  // 数据文件
                        File headFile = new File(dir, String.format("%s.0", name));  // 头文件
                        File bodyFile = new File(dir, String.format("%s.1", name));  // 数据文件
                        LingoWebLogger.d("DownloadManifestJobService check " + resource.getUrl());
                        // A resource is skipped when both files already exist. Their md5 is
                        // checked only later, when the interceptor serves them.
                        if (!headFile.exists() || !bodyFile.exists()) {
                            try {
                                LingoWebLogger.d("DownloadManifestJobService try to download url = " + resource.getUrl());
                                bodyFile.getParentFile().mkdirs();
                                Request request = new Request.Builder().url(resource.getUrl()).get().build();
                                Response response = okHttpClient.newCall(request).execute();
                                try {
                                    if (!response.isSuccessful()) {
                                        throw new IOException("unexpected response code " + response.code());
                                    }
                                    // The body goes to a backup file first, so a download cut off
                                    // partway never appears under the ".1" name the interceptor
                                    // serves.
                                    BufferedSink sink = Okio.buffer(Okio.sink(bodyBack));
                                    try {
                                        sink.writeAll(response.body().source());
                                    } finally {
                                        sink.close();
                                    }
                                    Headers headers = response.headers();
                                    PrintWriter writer = new PrintWriter(headBack);
                                    // Headers.toString writes one "name: value" line per header,
                                    // which the interceptor's getHeaders reads back line by line.
                                    writer.write(headers.toString());
                                    writer.close();
                                    // The body is renamed before the headers. Until the header
                                    // file appears, the interceptor finds no Content-Type and does
                                    // not serve the entry.
                                    bodyBack.renameTo(bodyFile);
                                    headBack.renameTo(headFile);
                                } finally {
                                    // Closes the response body on success, on a bad status and on
                                    // write failures alike.
                                    response.body().close();
                                }
                                LingoWebLogger.d("DownloadManifestJobService download success url = " + resource.getUrl());
                            } catch (Exception e) {
                                // Failures are per resource: the error is logged and the loop
                                // moves on to the next one.
                                LingoWebLogger.e("DownloadManifestJobService download error " + resource.getUrl(), e);
                            }
                        }
                    }
                }
                // Also reached after an interrupt or a null manifest. false means the job is not
                // rescheduled.
                jobFinished(params, false);
            }
        };
        thread.start();
        // true tells JobScheduler the work continues on the thread until jobFinished is called.
        return true;
    }

    private static boolean isVersionDirName(String version) {
        return version != null && !".".equals(version) && !"..".equals(version)
                && new File(version).getName().equals(version);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LingoWebLogger.d("DownloadManifestJobService onStopJob");
        if (thread != null) {
            thread.interrupt();
            thread = null;
            LingoWebLogger.d("DownloadManifestJobService onStopJob interrupt");
        }
        return false; // Answers the question: "Should this job be retried?"
    }
}
