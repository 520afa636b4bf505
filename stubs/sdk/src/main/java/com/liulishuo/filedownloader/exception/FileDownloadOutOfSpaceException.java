/* Stand-in for the FileDownloader library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadOutOfSpaceException extends IOException {
    public FileDownloadOutOfSpaceException(long freeSpaceBytes, long requiredSpaceBytes) {
        super("not enough space: free " + freeSpaceBytes + ", required " + requiredSpaceBytes);
    }
}
