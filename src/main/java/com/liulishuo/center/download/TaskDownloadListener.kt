package com.liulishuo.center.download

import com.liulishuo.filedownloader.a_2
import com.liulishuo.filedownloader.k
import com.liulishuo.logging.Logger

/**
 * Unlike FileDownloadCallback, onComplete receives the task itself, and no notification is shown.
 */
class TaskDownloadListener(
    private val fileUrl: String,
    private val onComplete: (a_2) -> Unit,
    private val onError: (Throwable) -> Unit
) : k() {
    override fun b(task: a_2) {
        super.b(task)
        Logger.d("DownloadUtils", "download success: $fileUrl to ${task.targetFilePath}")
        onComplete(task)
    }

    override fun a(task: a_2?, e: Throwable) {
        super.a(task, e)
        Logger.e("DownloadUtils", "download failed", e, "for url $fileUrl ")
        onError(e)
    }
}
