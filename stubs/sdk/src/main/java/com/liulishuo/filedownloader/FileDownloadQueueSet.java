/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadQueueSet {
    private final FileDownloadListener target;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();

    public FileDownloadQueueSet(FileDownloadListener target) {
        this.target = target;
    }

    public FileDownloadQueueSet disableCallbackProgressTimes() {
        return this;
    }

    public FileDownloadQueueSet downloadTogether(List<BaseDownloadTask> tasks) {
        this.tasks.addAll(tasks);
        return this;
    }

    public void start() {
        for (BaseDownloadTask task : tasks) {
            task.setListener(target);
            task.start();
        }
    }
}
