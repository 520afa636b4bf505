/*
 * Runs a file download as a WorkManager job, reading the URL and file name from input data.
 * Download events go to registerSingle, which maps completion or failure to the Single's result
 * and progress to WorkManager progress data.
 */
package com.liulishuo.gray50.workmanager

import android.content.Context
import androidx.annotation.Keep
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.liulishuo.canary.Bloom
import io.reactivex.Single
import io.reactivex.SingleEmitter

@Keep
class DownloadWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        val targetUrl = inputData.getString("INPUT_KEY_URL")
        val targetPath = inputData.getString("INPUT_KEY_FILENAME")
        // A null or empty URL fails at once, without starting a download.
        if (targetUrl.isNullOrEmpty()) return Result.failure().toSingle()
        // Publishes the URL as progress before any progress events arrive.
        setProgress(workDataOf("TARGET_URL" to targetUrl))
        return Single.create { emiter ->
            try {
                val task = (Bloom.task() as WorkTaskDownload).downloadTask()
                // With no file name given, the download saves to "new.apk".
                task.download(targetUrl, targetPath ?: "new.apk") {
                    registerSingle(it, emiter)
                }
            } catch (e: Throwable) {
                // Anything thrown while starting, including a failed cast, becomes a failure
                // result rather than a Single error.
                emiter.onSuccess(Result.failure())
            }
        }
    }

    private fun registerSingle(event: DownloadTask.Event, emiter: SingleEmitter<Result>) {
        when (event) {
            is DownloadTask.Event.Completed -> {
                emiter.onSuccess(Result.success(workDataOf("OUTPUT_KEY_FILE" to event.file.absolutePath)))
            }
            is DownloadTask.Event.Progress -> {
                setProgress(workDataOf("PROGRESS" to event.progress.toString()))
            }
            is DownloadTask.Event.Failed -> {
                emiter.onSuccess(Result.failure())
            }
        }
    }

    /**
     * Wraps an already decided Result in a Single that emits it on subscribe.
     */
    private fun Result.toSingle(): Single<Result> {
        return Single.create {
            it.onSuccess(this)
        }
    }
}
