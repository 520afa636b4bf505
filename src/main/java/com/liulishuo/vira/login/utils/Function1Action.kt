/*
 * Adapts a Kotlin function to an RxJava Action1, passing each value through unchanged.
 */
package com.liulishuo.vira.login.utils

import rx.functions.Action1

class Function1Action<T>(private val function: (T) -> Unit) : Action1<T> {
    override fun call(value: T) {
        function(value)
    }
}
