/*
 * Back-press handler that ignores the string and returns the boolean argument unchanged.
 */
package com.liulishuo.russell.ui.realName

internal object BackPressedReturnFlag : (String, Boolean) -> Boolean {
  override fun invoke(p1: String, p2: Boolean): Boolean = p2
}
