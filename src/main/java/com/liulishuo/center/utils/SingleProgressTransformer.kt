/*
 * Shows an uncancelable progress dialog while a Single runs: apply shows it on subscribe and
 * dismisses it in doFinally, so it closes on success, error or dispose. One progressDialog field
 * serves every Single passed through the same instance. A second subscribe while the dialog shows
 * reuses it, and the first of those Singles to finish closes it.
 */
package com.liulishuo.center.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.liulishuo.logging.Logger
import com.liulishuo.ui.dialog.progress.ProgressDialog
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SingleProgressTransformer<T> : SingleTransformer<T, T> {

    private val context: Context?
    private var progressDialog: Dialog? = null

    constructor(context: Context?) {
        this.context = context
    }

    override fun apply(upstream: Single<T>): SingleSource<T> = upstream
            .doOnSubscribe({ showDialog() })
            .doFinally { dismissDialog() }

    private fun showDialog() {
        if (context == null) {
            return
        }
        // Does nothing for an activity that is already finishing.
        if (context is Activity && context.isFinishing) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            Logger.logDebug("SingleProgressTransformer", "progress dialog is showing, no need to show again")
            return
        }
        Logger.logDebug("SingleProgressTransformer", "show progress dialog")
        progressDialog = ProgressDialog.createUncancelable(context)
        progressDialog?.show()
    }

    private fun dismissDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            Logger.logDebug("SingleProgressTransformer", "dismiss progress dialog")
            progressDialog?.dismiss()
            // Clearing the field lets the next subscribe create a new dialog.
            progressDialog = null
        } else {
            Logger.logDebug("SingleProgressTransformer", "progress dialog dismissed, no need to dismiss again")
        }
    }

    companion object
}
