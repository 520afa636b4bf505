/*
 * Initializes the router through RouterHelper with the given application.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.vira.RouterHelper

object ViraComponent {
  fun init(application: Application) {
    RouterHelper.initRouter(application)
  }
}
