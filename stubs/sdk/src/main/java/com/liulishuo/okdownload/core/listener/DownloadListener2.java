/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; the listener that takes only the start and the end of a task. */
package com.liulishuo.okdownload.core.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

public abstract class DownloadListener2 extends DownloadListener1 {
    public abstract void taskStart(DownloadTask task);

    public abstract void taskEnd(DownloadTask task, EndCause cause, Exception realCause);

    @Override
    public final void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        taskStart(task);
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        taskEnd(task, cause, realCause);
    }
}
