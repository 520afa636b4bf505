/*
 * Runs suspend tasks from a CoroutineScope with shared error handling. The modal variants show a
 * progress dialog on the main thread, run the task on the IO dispatcher, log any failure,
 * optionally toast a message and finally try to dismiss the dialog. With cancelable set, closing
 * the dialog cancels the launched coroutine. launchAsyncDummy runs a task with no UI and passes
 * failures to an optional main-thread callback, while awaitTimeout bounds a Deferred wait with a
 * fallback value.
 */
package com.liulishuo.ui.extension

import android.content.Context
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.R
import com.liulishuo.ui.dialog.progress.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

fun CoroutineScope.launchAsyncModalWithTimeout(context: Context, cancelable: Boolean, task: suspend CoroutineScope.() -> Unit, timeout: Long, errorMsgToast: Boolean = true) {
    launch(Dispatchers.Main) {
        val dialog = ProgressDialog.createUncancelable(context)
        dialog.setCancelable(cancelable)
        if(cancelable){
            // Dismissing the dialog cancels this coroutine.
            dialog.setOnDismissListener {
                val scopeJob = this@launch.coroutineContext[Job]
                    ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: ${this@launch}")
                scopeJob.cancel()
            }
        }
        dialog.show()
        try {
            // runCatching turns a failure inside task into a Result, so the child does not fail on
            // its own; getOrThrow below rethrows it into the catch.
            val job = async(Dispatchers.IO) {
                runCatching { task() }
            }
            // With timeout 3000 and a task still running at 3 s, withTimeout throws
            // TimeoutCancellationException, which the catch turns into the timeout toast.
            withTimeout(timeout) {
                job.await()
            }.getOrThrow()
        } catch (e: Exception) {
            Logger.logException("LaunchModal", e, "onError")
            if(errorMsgToast) {
                if(e is TimeoutCancellationException){
                    ToastHelper.showTextRes(context, R.string.ui_timeout)
                } else {
                    // Any other exception is mapped to a rest error model and its error text is
                    // shown.
                    val err = RetrofitErrorHelper.toRestErrorModel(e)
                    ToastHelper.showText(context, err.error)
                }
            }
        } finally {
            // Exceptions from dismiss are swallowed so they cannot escape the coroutine.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}

fun CoroutineScope.launchAsyncModal(context: Context, cancelable: Boolean = false, errorMsgToast: Boolean = true, task: suspend CoroutineScope.() -> Unit) {
    launch(Dispatchers.Main) {
        val dialog = ProgressDialog.createUncancelable(context)
        dialog.setCancelable(cancelable)
        if(cancelable){
            // Cancelling the dialog cancels this coroutine.
            dialog.setOnCancelListener {
                val scopeJob = this@launch.coroutineContext[Job]
                    ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: ${this@launch}")
                scopeJob.cancel()
            }
        }
        dialog.show()
        try {
            Logger.logDebug("LaunchModal", "about to execute task")
            // withContext resumes on Main afterwards, so the catch and toast below run on the main
            // thread.
            withContext(Dispatchers.IO) {
                task()
            }
            Logger.logDebug("LaunchModal", "task executed")
        } catch (e: Exception) {
            Logger.logException("LaunchModal", e, "onError")
            if(errorMsgToast) {
                val err = RetrofitErrorHelper.toRestErrorModel(e)
                ToastHelper.showText(context, err.error)
            }
        } finally {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}

fun CoroutineScope.launchAsyncDummy(task: (suspend CoroutineScope.() -> Unit), exceptionCallback: ((Exception) -> Unit)? = null): Job {
    // Uses the scope's own dispatcher; the returned Job lets the caller cancel the task.
    return launch {
        try {
            withContext(Dispatchers.IO) {
                task()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                exceptionCallback?.invoke(e)
            }
            Logger.logException("LaunchDummy", e, "onError")
        }
    }
}

suspend fun <T> Deferred<T>.awaitTimeout(timeout: Long, defaultValue: () -> T): T {
    // A null from await also yields defaultValue, not only a timeout.
    return withTimeoutOrNull(timeout) { await() } ?: defaultValue()
}
