/*
 * Wraps a BindFinal response unchanged in Left, the opposite side from the Right wrappers.
 */
package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.BindFinal
import com.liulishuo.russell.internal.Left

internal object WrapBindFinalResponse : (BindFinal.Response) -> Left<BindFinal.Response> {
  override fun invoke(p1: BindFinal.Response): Left<BindFinal.Response> = Left(p1)
}
