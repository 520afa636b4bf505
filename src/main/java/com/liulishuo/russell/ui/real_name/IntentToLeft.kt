/*
 * Wraps an Intent in Left, the other branch of the result type.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import com.liulishuo.russell.internal.Left

internal object IntentToLeft : Function1<Intent, Left<Intent>> {
  override fun invoke(p1: Intent) = Left(p1)
}
