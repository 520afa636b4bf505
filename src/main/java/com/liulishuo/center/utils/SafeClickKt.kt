/*
 * Sends a view's clicks from RxBinding through throttleFirst, so only the first click in each 500
 * ms window reaches the listener, and routes stream errors to ViewClickErrorLogger.
 */
package com.liulishuo.center.utils

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.liulishuo.logging.Logger
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Passes clicks on this view to [clickListener], at most one every 500 ms.
 */
fun View.safeClick(clickListener: View.OnClickListener): Disposable =
    this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(
            {
                Logger.logDebug("ViewExtensions", "onNext")
                clickListener.onClick(this)
            },
            ViewClickErrorLogger
        )

inline fun View.safeClick(crossinline callback: (View) -> Unit): Disposable =
    safeClick(View.OnClickListener {
        // Here this is the receiver view, since the lambda of a SAM listener has no receiver of
        // its own.
        callback(this)
    })
