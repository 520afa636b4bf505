package com.liulishuo.center.utils

import com.liulishuo.logging.Logger
import io.reactivex.Notification
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

/**
 * Subscribes to this Single and logs its success and its error.
 *
 * @param onComplete An optional callback invoked after a success
 * @param tag An optional log tag, "SubscribeWithLog" if null
 * @return the disposable of the subscription
 */
inline fun <T> Single<T>.subscribeWithLog(
        noinline onComplete: (() -> Unit)? = null,
        tag: String? = null): Disposable = this.subscribe(
        {
            // onComplete runs only on success; the error path logs and never invokes it.
            Logger.logVerbose(tag ?: "SubscribeWithLog", "Single onComplete")
            onComplete?.invoke()
        },
        { e ->
            Logger.logException(tag ?: "SubscribeWithLog", e, "Single onError")
        })

private fun describeNotification(notification: Notification<*>) = when {
    notification.isOnComplete -> "OnComplete"
    notification.isOnNext -> "OnNext"
    notification.isOnError -> "OnError"
    else -> "On???"
}

// Helper method for log
private fun <T> logNotifications(tag: String?, block: (Consumer<Notification<*>>) -> T): T {
    return block(Consumer { notification ->
        val error = notification.error
        val value = notification.value
        // A value wins over an error, and a notification with neither, such as OnComplete, is
        // logged without a payload.
        when {
            value != null -> Logger.logInfo(
                tag,
                describeNotification(notification) + ": $value")
            error != null -> Logger.logException(tag, error, describeNotification(notification))
            else -> Logger.logInfo(tag, describeNotification(notification))
        }
    })
}

/**
 * Logs every notification of this Single under the given tag.
 */
fun <T> Single<T>.log(tag: String): Single<T> = logNotifications(tag) {
    // Materializing turns an error into a success value, so errors are logged here instead of
    // failing this step.
    this.materialize().doOnSuccess(it)
}.dematerialize { it }.toSingle()
