/*
 * A function object that binds a chapter state to a page view, always at the position fixed at
 * construction.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class BindPageAction(
    private val position: Int
) : Function2<BookView.PageView, ChapterItem.ChapterState, Unit> {
    override fun invoke(vh: BookView.PageView, data: ChapterItem.ChapterState) {
        vh.bindPage(data, position)
    }
}
