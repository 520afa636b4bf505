/*
 * A callback that a RootLayout calls once, after its first dispatchDraw that follows setting it.
 */
package com.liulishuo.ui.activity

interface FirstFrameRenderedListener {
  fun onFirstFrameRendered()
}
