/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadTask {
    private final FileDownloader downloader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean syncCallback;
    private final String url;
    private String path;
    private int autoRetryTimes;
    private boolean forceReDownload;
    /**
     * Stored but never read in this stub, so a task downloads on any network; FileDownloader fails
     * such a task when no Wi-Fi is connected.
     */
    private boolean wifiRequired;
    private FileDownloadListener listener;
    private volatile byte status = FileDownloadStatus.INVALID_STATUS;
    private volatile Throwable errorCause;
    private volatile boolean reusedOldFile;
    private volatile boolean resuming;
    private volatile long soFarBytes;
    private volatile long totalBytes;
    private volatile Call call;

    BaseDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public BaseDownloadTask setWifiRequired(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
        return this;
    }

    public BaseDownloadTask setSyncCallback(boolean syncCallback) {
        this.syncCallback = syncCallback;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return (url + "|" + getTargetFilePath()).hashCode();
    }

    public String getTargetFilePath() {
        if (path != null) {
            return path;
        }
        return new File(downloader.defaultDir(), Integer.toHexString(url.hashCode())).getPath();
    }

    public byte getStatus() {
        return status;
    }

    public Throwable getErrorCause() {
        return errorCause;
    }

    public boolean isReusedOldFile() {
        return reusedOldFile;
    }

    public boolean isResuming() {
        return resuming;
    }

    public long getLargeFileTotalBytes() {
        return totalBytes;
    }

    /**
     * Starts another thread even when an equal task is already running; FileDownloader reports
     * that case through the listener's warn callback instead.
     */
    public int start() {
        FileDownloadMonitor.IMonitor monitor = FileDownloadMonitor.getMonitor();
        if (monitor != null) {
            monitor.onRequestStart(this);
            monitor.onTaskBegin(this);
        }
        status = FileDownloadStatus.pending;
        downloader.running.add(this);
        post(() -> listener.pending(this, 0, 0));
        Thread thread = new Thread(this::run, "FileDownloader-" + getId());
        thread.start();
        return getId();
    }

    void pause() {
        status = FileDownloadStatus.paused;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void run() {
        FileDownloadMonitor.IMonitor monitor = FileDownloadMonitor.getMonitor();
        if (monitor != null) {
            monitor.onTaskStarted(this);
        }
        File target = new File(getTargetFilePath());
        if (!forceReDownload && target.exists()) {
            reusedOldFile = true;
            soFarBytes = totalBytes = target.length();
            finish(FileDownloadStatus.completed);
            return;
        }
        status = FileDownloadStatus.started;
        post(() -> listener.started(this));
        for (int attempt = 0; ; attempt++) {
            try {
                download(target);
                finish(FileDownloadStatus.completed);
                return;
            } catch (IOException | RuntimeException e) {
                if (status == FileDownloadStatus.paused) {
                    finish(FileDownloadStatus.paused);
                    return;
                }
                if (attempt >= autoRetryTimes) {
                    errorCause = e;
                    finish(FileDownloadStatus.error);
                    return;
                }
                resuming = true;
            }
        }
    }

    private void download(File target) throws IOException {
        File temp = new File(target.getPath() + ".temp");
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        call = downloader.client().newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new FileDownloadHttpException(response.code(), url);
            }
            totalBytes = response.body().contentLength();
            final String etag = response.header("ETag");
            final boolean isContinue = resuming;
            final int contentLength = (int) totalBytes;
            post(() -> listener.connected(this, etag, isContinue, 0, contentLength));
            // Each retry restarts at byte 0 and overwrites the temp file, even though resuming is
            // reported as true; FileDownloader continues a retry from the bytes already written
            // when the server supports ranges.
            soFarBytes = 0;
            status = FileDownloadStatus.progress;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFarBytes += read;
                    final int soFar = (int) soFarBytes;
                    final int total = (int) totalBytes;
                    // A progress callback is posted after every read of up to 8192 bytes;
                    // FileDownloader by default limits how many progress callbacks one task gets.
                    post(() -> listener.progress(this, soFar, total));
                }
            }
        }
        if (totalBytes < 0) {
            totalBytes = soFarBytes;
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }

    private void finish(byte endStatus) {
        status = endStatus;
        downloader.running.remove(this);
        Runnable report = () -> {
            if (listener == null) {
                // no one to tell
            } else if (endStatus == FileDownloadStatus.completed) {
                listener.completed(this);
            } else if (endStatus == FileDownloadStatus.paused) {
                listener.paused(this, (int) soFarBytes, (int) totalBytes);
            } else {
                listener.error(this, errorCause);
            }
            FileDownloadMonitor.IMonitor monitor = FileDownloadMonitor.getMonitor();
            if (monitor != null) {
                monitor.onTaskOver(this);
            }
        };
        if (syncCallback) {
            report.run();
        } else {
            mainHandler.post(report);
        }
    }

    private void post(Runnable runnable) {
        if (listener != null && syncCallback) {
            runnable.run();
        } else if (listener != null) {
            mainHandler.post(runnable);
        }
    }
}
