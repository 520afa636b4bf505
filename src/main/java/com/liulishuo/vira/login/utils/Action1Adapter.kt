/*
 * Adapts a Kotlin function to RxJava 1's Action1 by forwarding each value.
 */
package com.liulishuo.vira.login.utils

import rx.functions.Action1

class Action1Adapter<T>(private val callback: (T) -> Unit) : Action1<T> {
  override fun call(t: T) {
    callback(t)
  }
}
