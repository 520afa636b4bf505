package com.liulishuo.havok.huawei

import android.app.Application
import android.content.Context
import com.huawei.hms.aaid.HmsInstanceId
import com.liulishuo.havok.Logger
import com.liulishuo.havok.PushBridge
import com.liulishuo.havok.PushCallback

/**
 * Huawei push: the token comes from HMS; messages arrive in HWPushService.
 */
class HuaweiBridge : PushBridge {

    private var callback: PushCallback? = null

    override fun init(context: Application, callback: PushCallback?) {
        this.callback = callback
        requireToken(context)
    }

    override fun stop(context: Context) {
        Thread { HmsInstanceId.getInstance(context).deleteToken() }.start()
    }

    override fun requireToken(context: Context) {
        // HMS answers the token with a blocking call, so it is asked for off the main thread.
        Thread {
            try {
                val token = HmsInstanceId.getInstance(context).token
                if (!token.isNullOrEmpty()) {
                    callback?.onTokenReceived(token)
                }
            } catch (e: Exception) {
                Logger.e("HuaweiBridge", "get token failed", e)
            }
        }.start()
    }

    override fun setAlias(context: Context, alias: String?): Boolean = false

    override fun unsetAlias(context: Context, alias: String?): Boolean = false

    override fun setEnabled(enable: Boolean) {
    }

    override fun getName(): String = "huawei"
}
