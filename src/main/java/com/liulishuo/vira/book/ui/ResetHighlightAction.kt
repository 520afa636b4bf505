/*
 * Clears the listening sentence highlight: the helper's clearHighlight result is passed to the
 * book view as the old span and null as the new one, so no span is newly highlighted.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import com.liulishuo.vira.book.widget.BookView

internal class ResetHighlightAction(
    private val host: ConfigBookHost, private val currentPage: ChapterItem
) : Function0<Unit> {
  override fun invoke() {
    host.activity
        .findViewById<BookView>(R.id.book_view)
        .highlightSpans(ListeningSentenceHelper.clearHighlight(), null)
  }
}
