/*
 * Wraps a VerifyMobileWithoutCode value unchanged in Right, the same side WrapAuthenticationResult
 * uses for its result.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.VerifyMobileWithoutCode
import com.liulishuo.russell.internal.Right

internal object WrapVerifyMobileWithoutCode : (VerifyMobileWithoutCode) -> Right<VerifyMobileWithoutCode> {
  override fun invoke(p1: VerifyMobileWithoutCode): Right<VerifyMobileWithoutCode> = Right(p1)
}
