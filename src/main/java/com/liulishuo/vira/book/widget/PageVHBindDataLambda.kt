/*
 * Binds page data to a page view, passing the position captured at construction into bindPage.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.vira.book.tetris.manager.model.BookPage.PageData

internal class PageVHBindDataLambda(private val position: Int)
    : Function2<BookView.PageView, PageData, Unit> {

    override fun invoke(vh: BookView.PageView, data: PageData) {
        vh.bindPage(data, position)
    }
}
