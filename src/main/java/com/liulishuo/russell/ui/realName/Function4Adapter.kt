/*
 * Wraps a plain four-argument function as a ProcessStep, passing env, input, context and callback
 * through and returning the function's () -> Unit result.
 */
package com.liulishuo.russell.ui.realName

import android.content.Context
import com.liulishuo.russell.ProcessEnv
import com.liulishuo.russell.ProcessStep

class Function4Adapter(private val function: (ProcessEnv, Any?, Context, (Any?) -> Unit) -> () -> Unit) : ProcessStep {
  override fun invoke(
      p1: ProcessEnv,
      p2: Any?,
      p3: Context,
      p4: Function1<Any?, Unit>
  ): () -> Unit {
    return function(p1, p2, p3, p4)
  }
}
