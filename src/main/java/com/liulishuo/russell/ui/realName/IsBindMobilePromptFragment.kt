/*
 * Type test that is true only for a BindMobilePromptFragment; null gives false.
 */
package com.liulishuo.russell.ui.realName

object IsBindMobilePromptFragment : (Any?) -> Boolean {
  override fun invoke(p1: Any?): Boolean = p1 is BindMobilePromptFragment
}
