/*
 * Back-press handler that ignores both strings and always returns true.
 */
package com.liulishuo.russell.ui.realName

internal object BackPressedAlwaysTrue : (String, String) -> Boolean {
  override fun invoke(p1: String, p2: String): Boolean = true
}
