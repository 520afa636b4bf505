/*
 * Downloader whose config asks for background downloads with a zero key-results wait. Every call
 * to downloadWithProgress throws IOException at once and never invokes onFail, so the exception
 * reaches whoever called download or downloadWithProgress.
 */
package com.liulishuo.canary

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class DefaultDownloader : Downloader {
    override val config = Downloader.DownloadConfig(
        downloadInBackground = true,
        keyResults = 0,
        keyResultsUnit = TimeUnit.MILLISECONDS
    )

    override fun downloadWithProgress(
        url: String,
        fileName: String,
        onSuccess: (File) -> Unit,
        onProgress: (Int) -> Unit,
        onFail: (Exception) -> Unit
    ) {
        throw IOException("do not impl, please inject you shelf")
    }
}
