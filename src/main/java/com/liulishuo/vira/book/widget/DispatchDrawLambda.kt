/*
 * Defers drawing a page's content onto the canvas captured at construction until the function is
 * invoked.
 */
package com.liulishuo.vira.book.widget

import android.graphics.Canvas

internal class DispatchDrawLambda(
    private val pageView: BookView.PageView,
    private val canvas: Canvas
) : () -> Unit {

    override fun invoke() {
        pageView.drawContent(canvas)
    }
}
