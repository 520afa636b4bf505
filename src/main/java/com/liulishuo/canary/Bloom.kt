/*
 * Process-wide holder for the debug flag and the Downloader. setup replaces both; until it runs,
 * debug is false and a DefaultDownloader is used. task() adapts the downloader to
 * WorkTaskDownload, turning each Downloader result into the matching DownloadTask event.
 */
package com.liulishuo.canary

import com.liulishuo.gray50.workmanager.DownloadTask
import com.liulishuo.gray50.workmanager.WorkTaskDownload

/**
 * What the app plants once for every Gray50: the debug switch and its Downloader, which
 * DownloadWorker reaches through task().
 */
object Bloom {

    var debug = false
        private set

    private var downloader: Downloader = DefaultDownloader()

    fun setup(debug: Boolean, downloader: Downloader) {
        this.debug = debug
        this.downloader = downloader
    }

    fun task(): Any = object : WorkTaskDownload {
        override fun downloadTask(): DownloadTask = object : DownloadTask {
            override fun download(url: String, fileName: String, onEvent: (DownloadTask.Event) -> Unit) {
                // The downloader field is read when download runs, so a setup made after task()
                // still applies.
                downloader.download(url, fileName) {
                    when (it) {
                        is Downloader.DownloadResult.Success -> onEvent(DownloadTask.Event.Completed(it.file))
                        is Downloader.DownloadResult.Progress -> onEvent(DownloadTask.Event.Progress(it.progress))
                        is Downloader.DownloadResult.Fail -> onEvent(DownloadTask.Event.Failed(it.e))
                    }
                }
            }
        }
    }
}
