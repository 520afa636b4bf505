/*
 * Adapts a Kotlin lambda to Runnable so it can be passed to withEndAction.
 */
package com.liulishuo.vira.exercises.utils

internal class RunnableCallback(private val callback: () -> Unit) : Runnable {

  override fun run() {
    callback()
  }

}
