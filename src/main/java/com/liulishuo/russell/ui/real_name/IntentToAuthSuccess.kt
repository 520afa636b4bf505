/*
 * Wraps an Intent as a successful AuthSuccess result, usable as a function value.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import com.liulishuo.russell.internal.AuthSuccess

internal object IntentToAuthSuccess : Function1<Intent, AuthSuccess<Intent>> {
  override fun invoke(p1: Intent) = AuthSuccess(p1)
}
