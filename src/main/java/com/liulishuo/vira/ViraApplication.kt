/*
 * Tinker application delegate that installs the patch loader as soon as the base context is
 * attached. On creation it sets up the app configuration and then starts app initialization.
 */
package com.liulishuo.vira

import android.app.Application
import android.content.Context
import android.content.Intent
import com.liulishuo.center.component.AppConfig
import com.liulishuo.center.deeplink.DeepLinkDispatcher
import com.liulishuo.vira.utils.TinkerHelper
import com.tencent.tinker.entry.DefaultApplicationLike

class ViraApplication(
    application: Application,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent
) : DefaultApplicationLike(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        TinkerHelper.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppConfig.init(application)

        // Initialization runs again with true when the deep-link dispatcher fires its pending
        // callback, which is registered only after this first call returns.
        AppInitializer.startInitialization()

        DeepLinkDispatcher.setPendingCallback {
            AppInitializer.startInitialization(true)
        }
    }
}
