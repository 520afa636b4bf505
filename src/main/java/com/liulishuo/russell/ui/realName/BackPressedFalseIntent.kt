/*
 * Back-press handler that ignores the given intent and always returns false.
 */
package com.liulishuo.russell.ui.realName

import android.content.Intent

internal object BackPressedFalseIntent : (Intent) -> Boolean {
  override fun invoke(p1: Intent): Boolean = false
}
