/*
 * Wraps a BindMobileSession unchanged in Left, the same side WrapBindFinalResponse uses.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.BindMobileSession
import com.liulishuo.russell.internal.Left

internal object WrapBindMobileSession : (BindMobileSession) -> Left<BindMobileSession> {
  override fun invoke(session: BindMobileSession): Left<BindMobileSession> = Left(session)
}
