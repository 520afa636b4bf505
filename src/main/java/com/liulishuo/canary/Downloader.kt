/*
 * Defines the downloader contract, where an implementation supplies config and
 * downloadWithProgress. download adapts the three separate callbacks into a single onResult
 * callback that carries a sealed DownloadResult.
 */
package com.liulishuo.canary

import java.io.File
import java.util.concurrent.TimeUnit

interface Downloader {
    /**
     * The sealed type lets one onResult handler tell success, progress and failure apart with an
     * exhaustive when.
     */
    sealed class DownloadResult {
        data class Success(val file: File) : DownloadResult()
        data class Progress(val progress: Int) : DownloadResult()
        data class Fail(val e: Exception) : DownloadResult()
    }

    data class DownloadConfig(
        val downloadInBackground: Boolean,
        val keyResults: Long,
        val keyResultsUnit: TimeUnit
    )
    val config: DownloadConfig
    /**
     * Each callback wraps its value before forwarding it, e.g. onProgress(40) reaches onResult as
     * Progress(40). How often and on which thread each callback runs depends on the implementation
     * of downloadWithProgress.
     */
    fun download(
        url: String,
        fileName: String,
        onResult: (DownloadResult) -> Unit
    ) {
        downloadWithProgress(
            url, fileName,
            onSuccess = {
                onResult(DownloadResult.Success(it))
            },
            onProgress = {
                onResult(DownloadResult.Progress(it))
            },
            onFail = {
                onResult(DownloadResult.Fail(it))
            }
        )
    }
    fun downloadWithProgress(
        url: String,
        fileName: String,
        onSuccess: (File) -> Unit,
        onProgress: (progress: Int) -> Unit,
        onFail: (Exception) -> Unit
    )
}
