/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.okdownload.core.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

public abstract class DownloadListener1 {
    public abstract void taskStart(DownloadTask task, Listener1Assist.Listener1Model model);

    public abstract void retry(DownloadTask task, ResumeFailedCause cause);

    public abstract void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength);

    public abstract void progress(DownloadTask task, long currentOffset, long totalLength);

    public abstract void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model);
}
