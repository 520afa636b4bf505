/*
 * Wraps a Kotlin lambda as an RxJava Action0 so it can serve as a completion callback.
 */
package com.liulishuo.vira.exercises.ui.base

import rx.functions.Action0

internal class BlockAction(private val block: () -> Unit) : Action0 {
    override fun call() {
        block.invoke()
    }
}
