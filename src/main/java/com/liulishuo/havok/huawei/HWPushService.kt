/*
 * Receives Huawei push tokens and messages and passes them to PushManager's callback. Non-null
 * tokens are forwarded. A message with a notification payload is only logged. A message without
 * one is forwarded with an empty Bundle when its data is non-empty.
 */
package com.liulishuo.havok.huawei

import android.os.Bundle
import android.text.TextUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.liulishuo.havok.Logger
import com.liulishuo.havok.PushManager

class HWPushService : HmsMessageService() {

    override fun onNewToken(token: String?) {
        token?.let {
            Logger.d("HWPushService", "onToken on Huawei: " + token)
            PushManager.getInstance().pushCallback?.onTokenReceived(it)
        }
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        Logger.d("HWPushService", "onMessageReceived is called")

        // A null message is logged as an error and otherwise ignored.
        message ?: run {
            Logger.e("HWPushService", "Received message entity is null!",
                    RuntimeException("Received message entity is null!"))
            return
        }
        val data = message.data
        val msgNoti = message.notification
        if (msgNoti != null) {
            Logger.d("HWPushService",
                    "onPushMsg on Huawei: title = " + msgNoti.title
                            + " body= " + msgNoti.body)
        } else if (!TextUtils.isEmpty(data)) {
            Logger.d("HWPushService", "onPushMsg on Huawei: " + data)
            // When pushCallback is unset, the safe call drops the data without any log.
            PushManager.getInstance().pushCallback?.onMessageReceived(data, Bundle())
        }
    }

    companion object
}
