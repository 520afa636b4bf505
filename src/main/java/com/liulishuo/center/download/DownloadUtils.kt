/*
 * Wraps the FileDownloader library behind a lazy one-time setup and two ways to start a download.
 * Both download methods first call checkInit, which installs the logger, the global stats monitor
 * and the OkHttp client from HttpClientProvider before FileDownloader is used. enqueueDownload
 * builds a configurable task with a TaskDownloadListener and returns it, optionally unstarted.
 * downloadToFile starts a task at once with FileDownloadCallback, which extends
 * NotificationTaskListener so that progress also shows in a system notification.
 */
package com.liulishuo.center.download

import android.content.Context
import androidx.core.app.NotificationCompat
import com.liulishuo.center.R
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadMonitor
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.liulishuo.okdownload.core.Util
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.NotificationHelper2
import java.io.File

object DownloadUtils {
    /**
     * Set by checkInit only after setup has finished, so later calls return at once.
     */
    private var isInit = false

    private fun checkInit() {
        if (isInit) {
            return
        }
        Util.setLogger(LoggerAdapter())
        FileDownloadMonitor.setGlobalMonitor(DownloadStatReporter())
        // Passing HttpClientProvider makes FileDownloader use the shared OkHttp client from
        // LMApiManager.
        FileDownloader.init(ContextHolder.getContext(), HttpClientProvider)
        isInit = true
    }

    fun enqueueDownload(
        fileUrl: String,
        onComplete: (BaseDownloadTask) -> Unit,
        onError: (Throwable) -> Unit,
        path: String? = null,
        autoStart: Boolean = true,
        retryTimes: Int = 0,
        wifiRequired: Boolean = false,
        forceReDownload: Boolean = false,
        syncCallback: Boolean = false
    ): BaseDownloadTask {
        checkInit()

        val task = FileDownloader.getImpl()
            .create(fileUrl)
            .setPath(path)
            .setAutoRetryTimes(retryTimes)
            .setForceReDownload(forceReDownload)
            .setWifiRequired(wifiRequired)
            .setSyncCallback(syncCallback)
            .setListener(
                TaskDownloadListener(
                    fileUrl,
                    onComplete,
                    onError
                )
            )

        // With autoStart false the caller gets back an idle task and has to call start() on it
        // later.
        if (autoStart) {
            task.start()
        }

        return task
    }

    fun addListener(listener: FileDownloadListener) {
        FileDownloader.getImpl().pause(listener)
    }

    fun downloadToFile(
        context: Context,
        fileUrl: String,
        onComplete: (File) -> Unit,
        onError: (Throwable) -> Unit,
        title: String = context.getString(R.string.app_name),
        desc: String = ""
    ) {
        checkInit()
        FileDownloader.getImpl().create(fileUrl)
            .setListener(FileDownloadCallback(fileUrl, onComplete, onError, context, title, desc))
            .start()
    }


    open class NotificationTaskListener(
        context: Context,
        private val title: String, private val desc: String
    ) : FileDownloadNotificationListener(FileDownloadNotificationHelper<BaseNotificationItem>()) {
        /**
         * A single builder is shared by every progress notification this listener creates, so they
         * all reuse the same title, icon, priority and flags.
         */
        private val builder: NotificationCompat.Builder

        init {
            builder = NotificationHelper2.createNotificationBuilder(context)
                .apply {
                    setPriority(NotificationCompat.PRIORITY_LOW)
                    setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    // An ongoing notification cannot be swiped away by the user while the download
                    // runs.
                    setOngoing(true)
                    setContentTitle(title)
                    setSmallIcon(R.drawable.ic_notification_36_dp)
                }
        }

        override fun create(task: BaseDownloadTask?): BaseNotificationItem {
            // A null task falls back to notification id 1.
            return ProgressNotifier(task?.id ?: 1)
        }

        private inner class ProgressNotifier(id: Int) :
            BaseNotificationItem(id, title, desc) {
            override fun show(
                isFromResume: Boolean,
                interval: Int,
                isSmooth: Boolean
            ) {
                // The notification updates only for the statuses with raw values 3 and 1 or for
                // any in-progress status. Any other status returns without touching it.
                if (status.toByte() != 3.toByte() &&
                    status.toByte() != 1.toByte() &&
                    !FileDownloadStatus.isIng(status)
                ) {
                    return
                }

                if (status.toByte() == 1.toByte()) {
                    builder.setTicker(title)
                }

                // The bar is indeterminate when isSmooth is false. total and sofar are the item's
                // byte counts.
                builder.setProgress(total, sofar, !isSmooth)

                // Posting under the item's id replaces the same notification on each progress
                // update.
                manager.notify(id, builder.build())
            }
        }
    }
}
