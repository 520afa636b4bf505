/*
 * Reads and writes the activity's nullable gt3bind field, so other code shares the same instance
 * through one accessor.
 */
package com.liulishuo.russell.ui.realName

import com.geetest.sdk.Bind.GT3GeetestUtilsBind

internal class Gt3BindAccessor(private val activity: NavigationActivity) {
  fun get(): GT3GeetestUtilsBind? = activity.gt3bind

  fun set(gt3Bind: GT3GeetestUtilsBind?) {
    activity.gt3bind = gt3Bind
  }
}
