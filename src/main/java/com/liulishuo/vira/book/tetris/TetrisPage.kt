package com.liulishuo.vira.book.tetris

import com.liulishuo.vira.book.tetris.dom.Paragraph
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag

/**
 * One paragraph may appear in several pages' paragraphs, but each line belongs to exactly one
 * page.
 */
data class TetrisPage(
  /**
   * Lines all the texts contain.
   *
   * NOTE: Lines of one paragraph might be in multiple pages.
   */
  val lines: MutableList<TetrisLine> = mutableListOf(),

  /**
   * Paragraphs all the texts contain.
   *
   * NOTE: One paragraph might be in multiple pages.
   */
  val paragraphs: MutableList<Paragraph> = mutableListOf(),

  /**
   * For BookPageType.BOOK, the y pos where this page starts.
   * NOTE: This field will be modified in [TetrisPageBuilder.splitPages]
   */
  var verticalOffset: Float = 0f,

  /**
   * 页面内的背景元素
   */
  val backgroundBlock: MutableList<DrawableBlockTag> = mutableListOf(),

  /**
   * 当前页的高度
   */
  var pageHeight: Float = 0f,

  /**
   * The first span whose anchor line is in this page.
   */
  var firstFullyContainedSpan: TetrisSpan.ListeningSentenceSpan? = null,
  var firstPartialContainedSpan: TetrisSpan.ListeningSentenceSpan? = null
) {
  /**
   * Prefers the span whose anchor line is on this page. It falls back to the first span that only
   * has some lines here, so it is null only when no span touches the page.
   */
  val firstContainedSpan: TetrisSpan.ListeningSentenceSpan?
    get() {
      return firstFullyContainedSpan ?: firstPartialContainedSpan
    }
}
