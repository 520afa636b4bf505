/*
 * Reports, as a Boolean function, whether the host activity currently has an active span.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class HasActiveSpan(
    private val host: ConfigBookHost,
    private val currentPage: ChapterItem
) : Function0<Boolean> {
  override fun invoke(): Boolean {
    return BookReadActivity.currentSpan(host.activity) != null
  }
}
