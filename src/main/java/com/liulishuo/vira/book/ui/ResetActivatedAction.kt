/*
 * Clears the activated state of the given view when invoked.
 */
package com.liulishuo.vira.book.ui

import android.view.View

class ResetActivatedAction(private val view: View) :
    () -> Unit {
    override fun invoke() {
        view.isActivated = false
    }
}
