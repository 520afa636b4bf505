/*
 * Reads the tracker property of a RussellTrackable, as a reusable function object.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.RussellTrackable
import com.liulishuo.russell.ui.Tracker

internal object GetTracker : (RussellTrackable) -> Tracker {
  override fun invoke(it: RussellTrackable): Tracker = it.tracker
}
