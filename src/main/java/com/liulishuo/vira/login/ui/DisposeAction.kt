/*
 * Wraps a Kotlin lambda as an RxJava Action that invokes it.
 */
package com.liulishuo.vira.login.ui

import io.reactivex.functions.Action

internal class DisposeAction(private val block: () -> Unit) : Action {
  override fun run() {
    block()
  }
}
