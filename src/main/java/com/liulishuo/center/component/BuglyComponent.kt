/*
 * Runs CrashReporter setup at most once and keeps the user login so it reaches CrashReporter
 * whether it is set before or after init.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.center.crash.CrashReporter

object BuglyComponent {
  private var initialized = false
  /**
   * This starts empty, and init passes it to setUserId even if no login has been set yet.
   */
  private var userLogin = ""

  fun init(
    application: Application,
    isDebug: Boolean,
    buglyId: String
  ) {
    // Repeated calls return here, so a later buglyId or isDebug value has no effect.
    if (initialized) {
      return
    }
    initialized = true

    CrashReporter.init(application, buglyId, isDebug)
    CrashReporter.setUserId(userLogin)
  }

  // Before init the login is only stored; init applies it.
  fun setUserLogin(userLogin: String) {
    BuglyComponent.userLogin = userLogin
    if (!initialized) {
      return
    }
    CrashReporter.setUserId(userLogin)
  }

}
