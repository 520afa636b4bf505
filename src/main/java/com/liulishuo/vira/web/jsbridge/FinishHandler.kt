/*
 * Closes an Activity for the web bridge, first passing the result code to onStatusChanged when
 * that Activity implements StatusCallback.
 */
package com.liulishuo.vira.web.jsbridge

import android.app.Activity

sealed class FinishHandler {

    abstract fun finish(resultCode: Int = 0)

    class ActivityFinishHandler(
            private val baseActivity: Activity
    ) : FinishHandler() {
        override fun finish(resultCode: Int) {
            (baseActivity as? StatusCallback)?.onStatusChanged(resultCode)
            baseActivity.finish()
        }
    }

}
