/*
 * Reports the result of a downloadToFile task to its caller while the notification parent class
 * keeps handling the progress display.
 */
package com.liulishuo.center.download

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.logging.Logger
import java.io.File

class FileDownloadCallback(
    private val fileUrl: String,
    private val onComplete: (File) -> Unit,
    private val onError: (Throwable) -> Unit,
    context: Context,
    title: String,
    desc: String
) : DownloadUtils.NotificationTaskListener(context, title, desc) {

    override fun completed(task: BaseDownloadTask) {
        // Calling super first lets the notification listener finish its own completion handling
        // before the caller's callback runs.
        super.completed(task)
        Logger.d("DownloadUtils", "download success: $fileUrl to ${task.targetFilePath}")
        // The caller receives a File for the task's target path, not the task itself.
        onComplete(File(task.targetFilePath))
    }

    override fun error(task: BaseDownloadTask?, e: Throwable) {
        super.error(task, e)
        Logger.e("DownloadUtils", "download failed", e, "for url $fileUrl ")
        onError(e)
    }
}
