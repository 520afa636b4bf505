package com.liulishuo.center.download

import android.content.Context
import androidx.core.app.NotificationCompat
import com.liulishuo.center.R
import com.liulishuo.filedownloader.h
import com.liulishuo.filedownloader.i
import com.liulishuo.filedownloader.l
import com.liulishuo.okdownload.core.c_2
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.NotificationHelper2
import java.io.File

object DownloadUtils {
    /**
     * Set only after all three registrations succeed, so a throw in one makes the next call repeat
     * them.
     */
    private var isInit = false

    private fun checkInit() {
        if (isInit) {
            return
        }
        c_2.a(LoggerAdapter())
        i.a(DownloadMonitor())
        l.a(ContextHolder.getContext(), HttpClientProvider)
        isInit = true
    }

    /**
     * onComplete receives the task itself. If autoStart is false, the caller must call start() on
     * the returned task.
     */
    fun enqueueDownload(
        fileUrl: String,
        onComplete: (com.liulishuo.filedownloader.a_2) -> Unit,
        onError: (Throwable) -> Unit,
        path: String? = null,
        autoStart: Boolean = true,
        retryTimes: Int = 0,
        wifiRequired: Boolean = false,
        forceReDownload: Boolean = false
    ): com.liulishuo.filedownloader.a_2 {
        checkInit()

        val task = l.JI()
            .eI(fileUrl)
            .eH(path)
            .gp(retryTimes)
            .aT(forceReDownload)
            .aS(wifiRequired)
            .b(
                TaskDownloadListener(
                    fileUrl,
                    onComplete,
                    onError
                )
            )

        if (autoStart) {
            task.start()
        }

        return task
    }

    fun addListener(listener: h) {
        l.JI().a(listener)
    }

    /**
     * The download always starts at once with no path, retries or wifi rule. The title defaults to
     * the app name and desc to empty.
     */
    fun downloadToFile(
        context: Context,
        fileUrl: String,
        onComplete: (File) -> Unit,
        onError: (Throwable) -> Unit,
        title: String = context.getString(R.string.app_name),
        desc: String = ""
    ) {
        checkInit()
        l.JI().eI(fileUrl)
            .b(FileDownloadCallback(fileUrl, onComplete, onError, context, title, desc))
            .start()
    }


    open class NotificationTaskListener(
        context: Context,
        private val title: String, private val desc: String
    ) : com.liulishuo.filedownloader.a.c(com.liulishuo.filedownloader.a.b_2()) {
        private val builder: NotificationCompat.Builder

        /**
         * The notification is ongoing, low priority and lights-only. One builder is reused for
         * every update.
         */
        init {
            builder = NotificationHelper2.createNotificationBuilder(context)
                .apply {
                    setPriority(NotificationCompat.PRIORITY_LOW)
                    setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    setOngoing(true)
                    setContentTitle(title)
                    setSmallIcon(R.drawable.ic_notification_36_dp)
                }
        }

        override fun a(task: com.liulishuo.filedownloader.a_2?): com.liulishuo.filedownloader.a.a_2 {
            // A null task falls back to notification id 1.
            return ProgressNotifier(task?.id ?: 1)
        }

        private inner class ProgressNotifier(id: Int) :
            com.liulishuo.filedownloader.a.a_2(id, title, desc) {
            override fun a(
                isFromResume: Boolean,
                interval: Int,
                isSmooth: Boolean
            ) {
                // Statuses other than these leave the notification untouched.
                if (status.toByte() != 3.toByte() &&
                    status.toByte() != 1.toByte() &&
                    !com.liulishuo.filedownloader.model.a_2.gs(status)
                ) {
                    return
                }

                // The ticker is set only for status 1.
                if (status.toByte() == 1.toByte()) {
                    builder.setTicker(title)
                }

                // The bar is indeterminate whenever isSmooth is false.
                builder.setProgress(JM(), JL(), !isSmooth)

                JK().notify(id, builder.build())
            }
        }
    }
}
