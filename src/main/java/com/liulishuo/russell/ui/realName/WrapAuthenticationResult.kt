/*
 * Wraps an AuthenticationResult unchanged in the Right side of the internal Left/Right type.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.internal.Right

internal object WrapAuthenticationResult : (AuthenticationResult) -> Right<AuthenticationResult> {
  override fun invoke(p1: AuthenticationResult): Right<AuthenticationResult> = Right(p1)
}
