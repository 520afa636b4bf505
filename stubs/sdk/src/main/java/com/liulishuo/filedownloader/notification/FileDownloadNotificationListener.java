/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls. */
package com.liulishuo.filedownloader.notification;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

public abstract class FileDownloadNotificationListener extends FileDownloadListener {
    private final FileDownloadNotificationHelper helper;

    public FileDownloadNotificationListener(FileDownloadNotificationHelper helper) {
        this.helper = helper;
    }

    protected abstract BaseNotificationItem create(BaseDownloadTask task);

    @SuppressWarnings("unchecked")
    private void update(BaseDownloadTask task, int status, int sofar, int total) {
        BaseNotificationItem item = helper.get(task.getId());
        if (item == null) {
            item = create(task);
            helper.add(item);
        }
        item.update(status, sofar, total);
    }

    private void dismiss(BaseDownloadTask task) {
        BaseNotificationItem item = helper.remove(task.getId());
        if (item != null) {
            item.cancel();
        }
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        update(task, FileDownloadStatus.pending, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        update(task, FileDownloadStatus.progress, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        dismiss(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        dismiss(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        dismiss(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
