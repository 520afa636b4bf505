package com.liulishuo.center.download

import android.content.Context
import com.liulishuo.filedownloader.a_2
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

    /**
     * The superclass runs first. The caller then receives a File built from targetFilePath.
     */
    override fun b(task: a_2) {
        super.b(task)
        Logger.d("DownloadUtils", "download success: $fileUrl to ${task.targetFilePath}")
        onComplete(File(task.targetFilePath))
    }

    /**
     * The error is logged, then passed unchanged to onError.
     */
    override fun a(task: a_2?, e: Throwable) {
        super.a(task, e)
        Logger.e("DownloadUtils", "download failed", e, "for url $fileUrl ")
        onError(e)
    }
}
