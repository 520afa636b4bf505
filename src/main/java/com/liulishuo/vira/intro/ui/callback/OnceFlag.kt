package com.liulishuo.vira.intro.ui.callback

/**
 * A page whose choice is taken once until the flag is cleared (on coming back to the page).
 */
interface OnceFlag {
    var isShown: Boolean

    fun runOnce(block: () -> Unit) {
        if (!isShown) {
            isShown = true
            block()
        }
    }
}
