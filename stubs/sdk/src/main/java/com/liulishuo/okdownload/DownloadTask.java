/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.okdownload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private final int minIntervalMillisCallbackProcess;
    private final boolean passIfAlreadyCompleted;
    private volatile boolean canceled;

    DownloadTask(Builder builder) {
        this.url = builder.url;
        this.file = new File(builder.parentDir.getPath(), builder.filename);
        this.minIntervalMillisCallbackProcess = builder.minIntervalMillisCallbackProcess;
        this.passIfAlreadyCompleted = builder.passIfAlreadyCompleted;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return file.getName();
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * This stub hashes the URL and file path, so the same URL and file always give the same id;
     * OkDownload instead assigns ids from its breakpoint store.
     */
    public int getId() {
        return (url + "|" + file).hashCode();
    }

    /**
     * Starts a new thread even when a task with the same id is already running; OkDownload would
     * end the second task with EndCause.SAME_TASK_BUSY.
     */
    public void enqueue(DownloadListener1 listener) {
        Listener1Assist.Listener1Model model = new Listener1Assist.Listener1Model(getId());
        mainHandler.post(() -> listener.taskStart(this, model));
        new Thread(() -> {
            Exception error = null;
            if (!(passIfAlreadyCompleted && file.exists())) {
                try {
                    download(listener);
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            final Exception realCause = error;
            Util.d("DownloadTask", "task " + getId() + " end: " + (realCause == null ? "completed" : realCause));
            final EndCause cause = canceled ? EndCause.CANCELED : realCause == null ? EndCause.COMPLETED : EndCause.ERROR;
            mainHandler.post(() -> listener.taskEnd(this, cause,
                    realCause, model));
        }, "OkDownload-" + getId()).start();
    }

    private void download(DownloadListener1 listener) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".temp");
        // Every run fetches the whole file from byte 0 over one connection, so a canceled or
        // failed download starts over and connected always reports one block; OkDownload resumes
        // from saved breakpoints and may split a file into several blocks.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("response code " + response.code() + " for " + url);
            }
            final long total = response.body().contentLength();
            mainHandler.post(() -> listener.connected(this, 1, 0, total));
            long lastCallback = 0;
            long offset = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!canceled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    offset += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastCallback >= minIntervalMillisCallbackProcess) {
                        lastCallback = now;
                        final long current = offset;
                        mainHandler.post(() -> listener.progress(this, current, total));
                    }
                }
            }
        }
        if (canceled) {
            return;
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot move " + temp + " to " + file);
        }
    }

    public static class Builder {
        final String url;
        final Uri parentDir;
        String filename;
        int minIntervalMillisCallbackProcess = 3000;
        boolean passIfAlreadyCompleted = true;

        public Builder(String url, Uri parentDir) {
            this.url = url;
            this.parentDir = parentDir;
            this.filename = Uri.parse(url).getLastPathSegment();
        }

        public Builder(String url, String parentPath, String filename) {
            this.url = url;
            this.parentDir = Uri.fromFile(new File(parentPath));
            this.filename = filename;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setMinIntervalMillisCallbackProcess(int minIntervalMillisCallbackProcess) {
            this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
            return this;
        }

        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
