/*
 * Supplies the DownloadTask that runs a download and reports its events.
 */
package com.liulishuo.gray50.workmanager

interface WorkTaskDownload {
    fun downloadTask(): DownloadTask
}
