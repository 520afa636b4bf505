package com.liulishuo.thanos.user.behavior

import android.view.View
import com.liulishuo.thanossdk.api.ThanosApi2

/**
 * User actions on views, each sent as a client log line naming the view, e.g.
 * "click com.example:id/btn_test (Button)".
 */
object BehaviorTracker {
    private const val TAG = "UserBehavior"

    fun trackViewClick(view: View) {
        val id = if (view.id != View.NO_ID) {
            try {
                view.resources.getResourceName(view.id)
            } catch (e: Exception) {
                view.id.toString()
            }
        } else {
            "no-id"
        }
        ThanosApi2.listener.logInfo(TAG, "click $id (${view.javaClass.simpleName})")
    }
}
