/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadHttpException extends IOException {
    private final int code;

    public FileDownloadHttpException(int code, String url) {
        super("response code error: " + code + " for " + url);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
