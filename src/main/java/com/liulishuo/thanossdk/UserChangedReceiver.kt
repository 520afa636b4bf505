/*
 * Sends and receives a user-changed broadcast so that the callback held by ThanosApi2 can re-read
 * the user id and update the user. register attaches a fresh receiver for that action, and
 * broadcastUserChanged sends the intent that triggers it.
 */
package com.liulishuo.thanossdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.liulishuo.thanossdk.api.ThanosApi2
import com.liulishuo.thanossdk.utils.ThanosSelfLog

class UserChangedReceiver : BroadcastReceiver() {
    private val TAG = "ThanosBroadcastReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        if ("thanos.process.intent.action.USER_CHANGED" == intent.action) {
            try {
                ThanosSelfLog.v(
                    TAG,
                    "onReceive${intent.action}"
                )
                // The id text goes through toLong, which throws NumberFormatException on
                // non-numeric input; a null id passes through as null.
                ThanosApi2.callback?.updateUser(
                    context,
                    ThanosApi2.callback?.readUserId(context)?.toLong()
                )
            } catch (e: NumberFormatException) {
                // A malformed id updates the user to null instead.
                ThanosApi2.callback?.updateUser(context, null)
                ThanosSelfLog.logError(TAG) { e.message }
            }
        }
    }

    companion object {
        fun register(context: Context) {
            val filter = IntentFilter("thanos.process.intent.action.USER_CHANGED")
            context.registerReceiver(UserChangedReceiver(), filter)
        }

        fun broadcastUserChanged(context: Context) {
            context.sendBroadcast(Intent("thanos.process.intent.action.USER_CHANGED"))
        }
    }
}
