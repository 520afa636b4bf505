/*
 * Initializes the Logger with Thanos credentials and ties its tracked user and its sessions to
 * login and app-state changes. init must come first, because setUserLogin reads the lateinit
 * application.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.logging.Logger
import okhttp3.OkHttpClient

object ThanosComponent {
  lateinit var application: Application

  fun init(
    application: Application,
    isDebug: Boolean,
    thanosAppId: String,
    thanosAppSecret: String,
    deviceId: String
  ) {
    this.application = application

    Logger.init(
      application,
      isDebug,
      OkHttpClient.Builder(),
      thanosAppId,
      thanosAppSecret,
      deviceId
    )
  }

  fun setUserLogin(userLogin: String) {
    // A login that does not parse as a Long, such as "abc", is passed to trackWithId as null.
    Logger.trackWithId(application, userLogin.toLongOrNull())
  }

  fun onAppForeground() {
    Logger.startSession()
  }

  fun onAppBackground() {
    Logger.endSession()
  }
}
