/*
 * Single observer that creates a progress dialog in onStart and dismisses it on success or error.
 * When showErrorMessage is true, an error also shows a toast and calls the RestErrorModel hook.
 */
package com.liulishuo.ui.observer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.dialog.progress.ProgressDialog
import io.reactivex.observers.DisposableSingleObserver

open class SingleModalObservable<T>
constructor(private val context: Context,
            private val cancelable: Boolean = true,
            private val showErrorMessage: Boolean = true,
            private val showDialog: Boolean = true) : DisposableSingleObserver<T>() {
    private var mProgressDialog: Dialog? = null

    override fun onStart() {
        super.onStart()
        // A new dialog is created at each start. It is made cancelable, with cancel disposing the
        // observer, only when cancelable is true.
        val progressDialog = ProgressDialog.createUncancelable(context)
        if (cancelable) {
            progressDialog.setCancelable(true)
            progressDialog.setOnCancelListener({ dispose() })
        }

        // The dialog is shown only for an Activity that is not finishing, but it is stored in
        // either case so dismissProgress can still reach it.
        if (context is Activity && !context.isFinishing) {
            if (showDialog) {
                progressDialog.show()
            } else {
                // When showDialog is false, showOffset is called in place of show; dismissProgress
                // matches this with dismissDirect.
                progressDialog.showOffset()
            }
        }

        this@SingleModalObservable.mProgressDialog = progressDialog
    }

    override fun onSuccess(t: T) {
        dismissProgress()
    }

    override fun onError(e: Throwable) {
        Logger.logException("SingleModalObservable", e, "error occurred")
        dismissProgress()
        if (showErrorMessage) {
            val restErrorModel = RetrofitErrorHelper.toRestErrorModel(e)
            ToastHelper.showText(ContextHolder.getContext(), restErrorModel.error)
            onError(restErrorModel)
        }
    }

    private fun dismissProgress() {
        try {
            val progressDialog = mProgressDialog
            if (!showDialog && progressDialog is ProgressDialog) {
                (progressDialog as? ProgressDialog)?.dismissDirect()
            } else {
                mProgressDialog?.dismiss()
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Subclass hook, called after the error toast when showErrorMessage is true.
     */
    open fun onError(restErrorModel: RetrofitErrorHelper.RestErrorModel) {

    }
}
