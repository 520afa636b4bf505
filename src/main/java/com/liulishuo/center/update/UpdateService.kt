/*
 * Runs an APK update download as a started service. Each start intent that carries an update info
 * parcel enqueues one okdownload task into a cache subdirectory, unless a task is already held.
 * The inner listener keeps a foreground progress notification current while bytes arrive. On
 * completion it checks the file's MD5 off the main thread and hands a matching file to
 * UpdateUtils.installApk. downloadTask is the shared guard: while it is non-null new starts are
 * ignored, and it is cleared after a failed end or once verification finishes, so a later start
 * can try again.
 */
package com.liulishuo.center.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.liulishuo.center.R
import com.liulishuo.center.utils.SingleErrorLogger
import com.liulishuo.logging.Logger
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.liulishuo.sdk.crypto.HashUtils
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.storage.CacheDirs
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.activity.BaseLocalService
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File

class UpdateService : BaseLocalService() {

    /**
     * Non-null while a download is in flight; startDownload enqueues only when this is null, so
     * repeated start commands never create duplicate tasks.
     */
    private var downloadTask: DownloadTask? = null

    private val notification: UpdateNotificator by lazy {
        UpdateNotificator(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.also {
            val updateInfo = it.getParcelableExtra<UpdateManager.UpdateInfo>(
                "extra.update_info")
            updateInfo?.let { startDownload(this, it) }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Both branches yield Unit; the else branch only logs. The filename comes from minimalVersion,
     * so minimalVersion 5 gives darwin-5.apk in the download_apk cache folder.
     */
    private fun startDownload(context: Context, info: UpdateManager.UpdateInfo) = if (
        downloadTask == null) {
        val builder = DownloadTask.Builder(
            info.url,
            getDownloadDir())
            .setFilename("darwin-${info.minimalVersion}.apk")
            .setMinIntervalMillisCallbackProcess(30)
            .setPassIfAlreadyCompleted(true)

        downloadTask = builder.build().also {
            // The listener gets the expected MD5 now, because verification runs later inside
            // taskEnd.
            it.enqueue(ApkDownloadListener(context, info.md5))
        }

        Logger.logDebug("UpdateService", "init download task and enqueue: $info")
    } else {
        Logger.logDebug("UpdateService", "download task is running")
    }

    private fun getDownloadDir(): Uri {
        val cacheDir = CacheDirs.getCacheDir(this)
        val downloadApkDir = File(cacheDir, "download_apk")
        if (!downloadApkDir.exists()) {
            downloadApkDir.mkdirs()
        }

        return Uri.fromFile(downloadApkDir)
    }

    inner class ApkDownloadListener(private val context: Context, private val md5: String?) : DownloadListener1() {

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            realCause: Exception?,
            model: Listener1Assist.Listener1Model) {
            Logger.logDebug("UpdateService", "download end cause:$cause, apk: ${task.file}")

            when (cause) {
                EndCause.COMPLETED -> verifyAndInstall(task)
                else               -> {
                    ToastHelper.showTextRes(context, R.string.update_download_failed)

                    // Drops foreground state and its notification, then clears the task so the
                    // next start command can begin a fresh download.
                    stopForeground(true)
                    this@UpdateService.downloadTask = null
                }
            }
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

        }

        override fun taskStart(
            task: DownloadTask,
            model: Listener1Assist.Listener1Model) {
            Logger.logDebug("UpdateService", "download start ${task.file}")

            // Enters foreground with notification id 1 at 0 percent; progress updates then change
            // this same notification.
            startForeground(1, notification.updateProgress(0))
        }

        override fun progress(
            task: DownloadTask,
            currentOffset: Long,
            totalLength: Long
                      ) {
            Logger.logDebug("UpdateService", "download progress $currentOffset/$totalLength")

            // Percent of bytes received, e.g. 30 of 120 bytes gives 0.25 * 100 = 25.
            notification.updateProgress((currentOffset * 1f / totalLength * 100).toInt())
        }

        private fun verifyAndInstall(task: DownloadTask) {
            // The APK is installed only if its MD5 matches the expected one; a mismatching file is deleted
            Single.create<Boolean> {
                val file = task.file
                // Case-insensitive compare, so an upper-case and a lower-case hex digest of the
                // same bytes still match.
                val valid = HashUtils.fileMd5(file?.path).equals(
                    md5,
                    ignoreCase = true)

                if (!valid) {
                    // Removes the rejected file from the download directory.
                    task.file?.delete()
                    Logger.logDebug("UpdateService", "md5 校验失败: ${task.file}")
                }

                it.onSuccess(valid)
            }
                .onErrorReturn(Function<Throwable, Boolean> { false })
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .doFinally(Action {
                    // doFinally runs on success and on error alike, so foreground state and the
                    // task reference are reset after every verification.
                    stopForeground(true)
                    downloadTask = null
                })
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        task.file?.let { file -> UpdateUtils.installApk(context, file) }
                    } else {
                        ToastHelper.showTextRes(context, R.string.update_download_failed)
                    }
                }, SingleErrorLogger)
        }
    }
}
