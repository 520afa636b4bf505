/*
 * Registers a downloader with the shared Gray50 client, then starts a separate Gray50 instance
 * that is built lazily. The downloader keeps at most one DownloadTask. A request for the same URL
 * and file name reuses that task; any other request cancels it and replaces it. The end of each
 * download is reported only through the caller's success or failure callback. The instance reaches
 * the server through a Retrofit repository that asks UserHelper for the token, and it keeps its
 * data in its own MMKV store.
 */
package com.liulishuo.vira.ui.cannary

import android.app.Application
import android.content.Context
import android.os.Parcelable
import com.liulishuo.canary.Downloader
import com.liulishuo.canary.Gray50
import com.liulishuo.canary.data.store.ParcelableStore
import com.liulishuo.canary.presentation.PresentationListener
import com.liulishuo.canary.retrofit.RetrofitRepository
import com.liulishuo.center.component.AppConfig
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.TimeUnit

object CanaryInitializer {
    fun init(application: Application) {
        // Debug mode is on only when the environment name is exactly "develop".
        Gray50.shared.setup(LMAppConfig.getEnvironmentName() == "develop", object : Downloader {
            // One slot shared by every download call; it is replaced whenever the requested URL or
            // file name changes.
            private var downloadTask: DownloadTask? = null

            override val config: Downloader.DownloadConfig =
                Downloader.DownloadConfig(true, 30, TimeUnit.DAYS)

            override fun downloadWithProgress(
                url: String,
                fileName: String,
                onSuccess: (File) -> Unit,
                onProgress: (Int) -> Unit,
                onFail: (Exception) -> Unit
            ) {
                downloadTask?.also {
                    // Both the URL and the file name must match: the same URL with a new file name
                    // still cancels the old task and builds a new one.
                    if (it.url == url && it.filename == fileName) {
                        // same task, continue it
                        it.start(onSuccess, onProgress, onFail)
                    } else {
                        // different task, cancel and restart
                        it.cancel()
                        downloadTask = createTask(url, fileName)
                        downloadTask?.start(onSuccess, onProgress, onFail)
                    }
                } ?: run {
                    // no task registered yet, just create
                    downloadTask = createTask(url, fileName)
                    downloadTask?.start(onSuccess, onProgress, onFail)
                }
            }

            private fun DownloadTask.start(
                onSuccess: (File) -> Unit,
                onProgress: (Int) -> Unit,
                onFail: (Exception) -> Unit
            ) {
                // Only the end of the task is reported. Success needs both EndCause.COMPLETED and
                // a non-null file; any other end cause goes to onFail, with the cause named in the
                // message.
                enqueue(object : DownloadListener2() {
                    override fun taskEnd(
                        task: DownloadTask,
                        cause: EndCause,
                        realCause: Exception?
                    ) {
                        when (cause) {
                            EndCause.COMPLETED -> {
                                task.file?.also { onSuccess(it) } ?: onFail.invoke(NullPointerException("file is not exit"))
                            }
                            else -> {
                                onFail.invoke(IllegalStateException("task end with illegal state: $cause"))
                            }
                        }
                    }

                    override fun taskStart(task: DownloadTask) {}
                })
            }

            // Files are written to the app cache directory under the given name.
            // setPassIfAlreadyCompleted(false) makes an already finished file download again
            // instead of being reported as done at once.
            private fun createTask(url: String, fileName: String): DownloadTask? {
                return DownloadTask.Builder(
                    url,
                    application.cacheDir.absolutePath,
                    fileName
                ).setPassIfAlreadyCompleted(false).build()
            }
        })

        instance.start()
    }

    @JvmStatic
    val instance: Gray50 by lazy {
        Gray50.Builder(
            AppConfig.application,
            "VIRA",
            RetrofitRepository(LMApiManager.clientFor(), { UserHelper.token })
        ).setPresentationListener(object : PresentationListener() {
            override fun onOpen(context: Context) {
            }

            override fun onClose(context: Context) {
            }
        }).setStore(object : ParcelableStore {
            // Reads and writes go to their own MMKV instance, so these keys stay apart from other
            // MMKV stores.
            private val mmkvStore: MMKV = MMKV.mmkvWithID("gray-vira-mmkv")

            override operator fun <T : Parcelable> get(key: String, clazz: Class<T>): T? =
                mmkvStore.decodeParcelable(key, clazz)

            override fun put(key: String, value: Parcelable) {
                mmkvStore.encode(key, value)
            }
        }).build()
    }
}
