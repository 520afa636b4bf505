/*
 * A back callback that does nothing when invoked.
 */
package com.liulishuo.vira.study.ui

internal object OnBackCallback : Function0<Unit> {
    override fun invoke() {
    }
}
