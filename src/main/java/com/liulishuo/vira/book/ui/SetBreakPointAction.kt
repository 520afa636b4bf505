/*
 * Resets the activity's listening break point to the start of this span's audio: the span's src at
 * position 0.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class SetBreakPointAction(
    private val span: TetrisSpan.ListeningSentenceSpan,
    private val host: ConfigBookHost,
    private val currentPage: ChapterItem
) : Function0<Unit> {
  override fun invoke() {
    BookReadActivity.updateBreakPoint(host.activity, BookReadActivity.ListeningBreakPoint(span.src, 0L))
  }
}
