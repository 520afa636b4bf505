/*
 * Type test that is true only for a RussellTrackable; null gives false.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.RussellTrackable

object IsRussellTrackable : (Any?) -> Boolean {
  override fun invoke(p1: Any?): Boolean = p1 is RussellTrackable
}
