/*
 * Wires the push SDK into the app. init installs the preference and log hooks, creates the message
 * handler and picks a Huawei or Xiaomi platform bridge. setup registers for push once a user id is
 * set and the saved push switch is on, and unSetup unregisters. State shared across calls is the
 * initialized flag and the set of tokens already bound. Tokens arriving through PushListener are
 * bound to the server once per setup, with the stable device id as alias and the login id as tag.
 * NotificationPlugin always calls init before setup or unSetup.
 */
package com.liulishuo.vira.notification

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.havok.PushCallback
import com.liulishuo.havok.PushManager
import com.liulishuo.havok.PushSetup
import com.liulishuo.havok.api.BindRequest
import com.liulishuo.havok.huawei.HuaweiBridge
import com.liulishuo.havok.xiaomi.XiaomiBridge
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.vira.notification.log.HuaweiServicesChecker
import com.liulishuo.vira.notification.log.OverridePreferenceImpl
import com.liulishuo.vira.notification.log.PushLogSetup
import com.liulishuo.vira.notification.log.PushMessageHandler

object NotificationBlock {
    /**
     * Tokens already sent to the bind endpoint since the last setup; unSetup clears it.
     */
    private val registeredTokens = HashSet<String>()

    private var pushHandler: PushMessageHandler? = null
    /**
     * True between a successful setup and the next unSetup; blocks double registration and gates
     * setReceiveNotifyMsg.
     */
    private var initialized: Boolean = false

    /**
     * Only logs the bind outcome; a failed bind is not retried here.
     */
    private object BindResponseCallback : BindRequest.Callback {
        override fun onBindResponse(success: Boolean, token: String, alias: String?, tag: String?) {
            Logger.i(NotificationBlock::class.java, "onBindResponse %b, token %s, alias %s, tag %s", success, token, alias, tag)
        }
    }

    fun init(context: Context) {
        PushSetup.setOverridePreference(OverridePreferenceImpl())
        pushHandler = PushMessageHandler()
        PushLogSetup.setup(context)
        // The Huawei bridge is used when Huawei services are available, the Xiaomi bridge on every
        // other device.
        val setBrandMethod = HuaweiServicesChecker.isHuaweiServicesAvailable(context)
        if (setBrandMethod) {
            PushManager.init(PushManager.Builder().setPlatform(HuaweiBridge()).build())
        } else {
            PushManager.init(PushManager.Builder().setPlatform(XiaomiBridge()).build())
        }
        // On a fresh start this does nothing, because setReceiveNotifyMsg returns early while
        // initialized is still false.
        setReceiveNotifyMsg(true)
    }

    fun setup(application: Application) {
        try {
            // A login value of 0 skips setup, and any call after a successful setup also returns
            // early.
            if (initialized || UserHelper.login == 0L) {
                return
            }
            // The plugin's isInitialized reads the saved push switch, so a switched-off user never
            // registers.
            if (!PluginRegistry2.getNotificationPlugin().isInitialized()) {
                return
            }
            // Set before the calls below so setReceiveNotifyMsg is not skipped; if a later call
            // throws, the flag stays true.
            initialized = true
            // The listener is attached before register so it is already in place when registration
            // starts.
            PushManager.getInstance().registerCallback(application, PushListener(application))
            setReceiveNotifyMsg(true)
            PushManager.getInstance().register(application)
        } catch (e: Exception) {
            Logger.e(this, e, "Notification setup error: ")
        }

    }

    fun unSetup(context: Context) {
        try {
            if (!initialized) {
                return
            }
            PushManager.getInstance().unregister(context)
            // Clearing the set lets the next setup bind the same token again.
            registeredTokens.clear()
            initialized = false
        } catch (e: Exception) {
            Logger.e(NotificationBlock::class.java, e, "unSetup failed")
        }

    }

    /**
     * Each bind field is sent only if the matching setAlias or setTag call returned true,
     * otherwise null.
     */
    private fun bindDevice(context: Context, token: String) {
        val deviceId = DeviceUtils.getStableDeviceId(context)
        val loginId = UserHelper.login.toString()
        val isSetDeviceId = PushManager.getInstance().setAlias(context, deviceId)
        val isSetLoginId = PushManager.getInstance().setTag(context, loginId)
        // The base URL loses its last character, e.g. a value ending in "v1/" is sent as ending in
        // "v1".
        val baseUrl = LMConfig.ApiEndpoints.getNeoApiV1Url()
        BindRequest(baseUrl.substring(0, baseUrl.length - 1), LMApiManager.simpleOKHttpClient).bind(BindResponseCallback, token, if (isSetDeviceId) deviceId else null, if (isSetLoginId) loginId else null)
    }

    private fun setReceiveNotifyMsg(b: Boolean) {
        if (!initialized) {
            return
        }
        try {
            // SDK failures are logged and swallowed so callers keep running.
            PushManager.getInstance().setPushEnabled(b)
        } catch (e: Exception) {
            Logger.e(NotificationBlock::class.java, e, "setReceiveNotifyMsg fail")
        }

    }

    class PushListener(private val application: Application) : PushCallback {

        /**
         * A token already in the set is ignored, so each distinct token triggers one bind until
         * unSetup.
         */
        override fun onTokenReceived(token: String) {
            if (!registeredTokens.contains(token)) {
                registeredTokens.add(token)
                bindDevice(application, token)
            }
        }

        /**
         * pushHandler is assigned in init; before that, these callbacks do nothing.
         */
        override fun onMessageReceived(pushMessage: String, extras: Bundle) {
            pushHandler?.logPush(application, pushMessage, extras)
        }

        override fun onNotificationReceived(id: Int, messageId: String, title: String, message: String) {
            pushHandler?.showNotification(message, title)
        }

        override fun onNotificationOpened(pushMessage: String) {
            pushHandler?.openNotification(application, pushMessage)
        }
    }
}
