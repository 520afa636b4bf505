/*
 * Defers a page's drawing: invoking it draws the captured page view onto the captured canvas.
 */
package com.liulishuo.vira.book.widget

import android.graphics.Canvas

internal class DrawPageAction (
    private val pageView: BookView.PageView,
    private val canvas: Canvas
) : Function0<Unit> {
    override fun invoke() = pageView.drawPage(canvas)
}
