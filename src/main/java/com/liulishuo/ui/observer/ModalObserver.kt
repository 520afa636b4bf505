/*
 * Observer that shows a progress dialog while its stream runs. onStart shows the dialog.
 * onComplete and onError close it, and onError may also show an error toast. Cancelling the dialog
 * disposes the observer. Subclasses that override these callbacks must call super so the dialog is
 * still closed.
 */
package com.liulishuo.ui.observer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.dialog.progress.ProgressDialog
import io.reactivex.observers.DisposableObserver
import java.lang.ref.WeakReference

/**
 * 封装实现带模式窗口的observer,即显示进度并在结束时候关闭进度的窗口.
 *
 * 在子类实现中, 仍然需要重写对应方法并调用 super
 */
open class ModalObserver<T>(private val context: Context?, private val showErrorMessage: Boolean) : DisposableObserver<T>() {
    /**
     * Stays null when the context is null. It is cleared after the first dismissal, so later show
     * and hide calls do nothing.
     */
    private var mProgressDialog: Dialog? = null

    constructor(context: Context?) : this(context, true)

    init {
        if (context != null) {
            var _progressDialog = ProgressDialog.createUncancelable(context)
            // Made cancelable so that a cancel can reach CancelListener and dispose the stream.
            _progressDialog.setCancelable(true)
            mProgressDialog = _progressDialog
            mProgressDialog?.setOnCancelListener(CancelListener(this))
        }
    }

    /**
     * Keeps only a weak reference, so the dialog's listener does not keep the observer alive.
     */
    private class CancelListener(observer: ModalObserver<*>) : DialogInterface.OnCancelListener {
        private val observerRef: WeakReference<ModalObserver<*>>

        init {
            observerRef = WeakReference(observer)
        }

        override fun onCancel(dialog: DialogInterface) {
            observerRef.get()?.dispose()
        }

    }

    override fun onStart() {
        showProgress()
    }

    override fun onComplete() {
        hideProgress()
    }

    override fun onNext(t: T) {
        // nothing to do
    }

    override fun onError(e: Throwable) {
        hideProgress()
        prepareErrorMessage(e)
    }

    private fun showProgress() {
        if (context == null) {
            return
        }
        // A dialog is not shown for an Activity that is finishing.
        if (context is Activity) {
            if (context.isFinishing) {
                return
            }
        }
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                Logger.logDebug("ModalObserver", "progress dialog is showing, no need to show again")
                return
            }
        }
        Logger.logDebug("ModalObserver", "show progress dialog")
        mProgressDialog?.show()
    }

    private fun hideProgress() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            Logger.logDebug("ModalObserver", "dismiss progress dialog")
            try {
                mProgressDialog?.dismiss()
                // The cancel listener is detached so a closed dialog cannot dispose the observer
                // later.
                mProgressDialog?.setOnCancelListener(null)
            } catch (e: Exception) {
                Logger.logWarn(this, "hide progress error:%s", e.localizedMessage)
            }

            mProgressDialog = null
        } else {
            Logger.logDebug("ModalObserver", "progress dialog dismissed, no need to dismiss again")
        }
    }

    private fun prepareErrorMessage(e: Throwable) {
        Logger.logException("ModalObserver", e, "onError")
        if (showErrorMessage) {
            // The throwable is turned into a RestErrorModel. Its error text is shown as a toast
            // with the app-wide context, then handed to the overload below.
            val restErrorModel = RetrofitErrorHelper.toRestErrorModel(e)
            ToastHelper.showText(ContextHolder.getContext(), restErrorModel.error)
            onError(restErrorModel)
        }
    }

    /**
     * Hook for subclasses. It runs only when showErrorMessage is true.
     */
    protected open fun onError(restError: RetrofitErrorHelper.RestErrorModel) {
        // do nothing
    }
}
