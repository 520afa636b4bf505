/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader;

public final class FileDownloadMonitor {
    private static volatile IMonitor monitor;

    private FileDownloadMonitor() {
    }

    public static void setGlobalMonitor(IMonitor monitor) {
        FileDownloadMonitor.monitor = monitor;
    }

    static IMonitor getMonitor() {
        return monitor;
    }

    public interface IMonitor {
        void onRequestStart(BaseDownloadTask task);

        void onTaskBegin(BaseDownloadTask task);

        void onTaskStarted(BaseDownloadTask task);

        void onTaskOver(BaseDownloadTask task);
    }
}
