/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader.util;

import okhttp3.OkHttpClient;

public final class FileDownloadHelper {
    private FileDownloadHelper() {
    }

    public interface OkHttpClientCustomMaker {
        OkHttpClient customMake();
    }
}
