/*
 * Forwards the completion or error of an enqueueDownload task to the caller's callbacks after
 * logging the URL. Unlike FileDownloadCallback, it shows no notification and hands back the task
 * itself.
 */
package com.liulishuo.center.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.logging.Logger

class TaskDownloadListener(
    private val fileUrl: String,
    private val onComplete: (BaseDownloadTask) -> Unit,
    private val onError: (Throwable) -> Unit
) : FileDownloadSampleListener() {
    override fun completed(task: BaseDownloadTask) {
        super.completed(task)
        Logger.d("DownloadUtils", "download success: $fileUrl to ${task.targetFilePath}")
        onComplete(task)
    }

    /**
     * The task may be null here, so only the throwable is passed on to onError.
     */
    override fun error(task: BaseDownloadTask?, e: Throwable) {
        super.error(task, e)
        Logger.e("DownloadUtils", "download failed", e, "for url $fileUrl ")
        onError(e)
    }
}
