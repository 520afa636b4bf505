/*
 * Exposes the current user's token, id and login from UserHelper, reading them afresh on each
 * access; init does nothing.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.net.user.UserHelper

object UserComponent {
  val isLogin
    get() = !token.isNullOrEmpty()
  val token get() = UserHelper.token
  val userId get() = UserHelper.userId
  /**
   * A login of 0 gives null; any other value gives its string form, so 42 becomes "42".
   */
  val loginId: String? get() = UserHelper.login.let { "$it".takeIf { _ -> it != 0L } }

  fun init(application: Application) {
  }
}
