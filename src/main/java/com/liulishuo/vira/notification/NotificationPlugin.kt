/*
 * Connects the app's push switch to NotificationBlock. Application start runs the block's init and
 * then setup. initialize saves the chosen status under "sp.vira.push.status" and then either sets
 * push up or tears it down. isInitialized returns that saved status, defaulting to true when
 * nothing is stored.
 */
package com.liulishuo.vira.notification

import android.app.Application
import android.content.Context
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.MessageCenterPlugin
import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.ContextHolder

class NotificationPlugin : PluginBase(), MessageCenterPlugin {

    override fun init() {
        // Calls the MessageCenterPlugin version of init explicitly, since init is inherited from
        // both the base class and the interface.
        super<MessageCenterPlugin>.init()
    }

    /**
     * Init failures are logged and reported as NotificationInitException instead of thrown, so
     * setup or unSetup still runs afterwards.
     */
    private fun initNotificationBlock() {
        try {
            Logger.d(TAG, "NotificationBlock init()")
            NotificationBlock.init(ContextHolder.getContext())
        } catch (e: Exception) {
            Logger.d(TAG, "NotificationBlock init exception: " + e.message)
            CrashReporter.reportCaughtException(NotificationInitException(e))
        }

    }

    override fun onApplicationCreate(application: Application) {
        Logger.d(TAG, "setupNotification())")
        initNotificationBlock()
        NotificationBlock.setup(application)
    }

    override fun isInitialized(): Boolean {
        return UserPreferences.getInstance().getBoolean("sp.vira.push.status", true)
    }

    override fun initialize(status: Boolean, application: Application) {
        Logger.d(TAG, "setReceiveNotifyMsg()")
        // Storing first matters: setup checks isInitialized, which reads this value, so saving
        // true lets setup go ahead.
        UserPreferences.getInstance().putBoolean("sp.vira.push.status", status)
        if (status) {
            onApplicationCreate(application)
        } else {
            // A false status goes through openMessageCenter, which runs init and then unregisters
            // push.
            openMessageCenter(application)
        }
    }

    override fun openMessageCenter(context: Context) {
        Logger.d(TAG, "unSetup()")
        initNotificationBlock()
        NotificationBlock.unSetup(context)
    }

    private class NotificationInitException internal constructor(throwable: Throwable) : IllegalStateException("notification init error", throwable)

    private companion object {
        private const val TAG = "NotificationPlugin"
    }
}
