/*
 * Single observer that ignores success and logs every error. It shows a toast with the converted
 * error text only when showErrorToast is true, which defaults to false.
 */
package com.liulishuo.ui.observer

import com.liulishuo.logging.Logger
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import io.reactivex.observers.DisposableSingleObserver

open class SingleDummyObserver<T> @JvmOverloads constructor(private val showErrorToast: Boolean = false) : DisposableSingleObserver<T>() {
    override fun onSuccess(t: T) {
        //Do nothing
    }

    override fun onError(e: Throwable) {
        Logger.logException("SingleDummyObserver", e, "error occurred")
        if (showErrorToast) {
            val restErrorModel = RetrofitErrorHelper.toRestErrorModel(e)
            ToastHelper.showText(ContextHolder.getContext(), restErrorModel.error)
        }
    }
}
