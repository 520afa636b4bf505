/*
 * Wraps a Kotlin lambda as an RxJava Action that calls it on run.
 */
package com.liulishuo.vira.login.utils

import io.reactivex.functions.Action

internal class InvokeAction(private val block: () -> Unit) : Action {
  override fun run(): Unit = block()
}
