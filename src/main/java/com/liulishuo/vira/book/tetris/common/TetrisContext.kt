package com.liulishuo.vira.book.tetris.common

import android.app.Activity

/**
 * Binds the layout engine's colours to the reading screen while it is open.
 */
object TetrisContext {

    fun attach(activity: Activity) {
        TetrisColor.preloadColors(activity)
    }

    fun release() {
        TetrisColor.clearColorCache()
    }
}
