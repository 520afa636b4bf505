package com.liulishuo.vira.book.tetris

import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisDebug
import com.liulishuo.vira.book.tetris.common.viraReview
import com.liulishuo.vira.book.tetris.dom.Paragraph
import com.liulishuo.vira.book.tetris.manager.model.TetrisParseMeta
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag

object TetrisPageBuilder {

  fun splitPages(
      parseMeta: TetrisParseMeta,
      paragraphs: List<Paragraph>,
      _backgroundBlocks: List<DrawableBlockTag>,
      bookPageType: BookPageType,
      chapterId: String
  ): List<TetrisPage> {
    // Split pages
    val exportedPages = mutableListOf<TetrisPage>()
    var currentPage = TetrisPage()
    val pages = mutableListOf<TetrisPage>(currentPage)

    for (paragraph in paragraphs) {
      // Splitting the page by lines
      currentPage.paragraphs.add(paragraph)

      paragraph.lines.forEach {
        if (bookPageType == BookPageType.BOOK) {
          // A line moves to a new page when its bottom passes the page height plus this page's
          // start offset. For example, with height 800 and offset 0, a line at y 790 with height
          // 20 ends at 810 and starts a new page whose offset is 790. Only BOOK pages split; other
          // types keep every line on one page.
          if (it.yPos + it.lineHeight > parseMeta.pageSize.height + currentPage.verticalOffset) {
            currentPage = TetrisPage().apply {
              // The new page re-lists the current paragraph so that its remaining lines still have
              // their paragraph on this page.
              this.paragraphs.add(paragraph)
            }
            pages.add(currentPage)

            // map to new start
            currentPage.verticalOffset = it.yPos
          }
        }

        currentPage.lines.add(it)
      }

    }

    // Pages without lines are dropped, for example when there are no paragraphs. This guarantees
    // first() and last() below have a line to read.
    exportedPages += pages.filter { it.lines.isNotEmpty() }

    // Distribute the background blocks to right pages before set mirror spans
    val backgroundBlocks = _backgroundBlocks.toMutableList()

    backgroundBlocks.forEach { tag ->
      TetrisDebug.log("DrawableBlockTag Rect: ${tag.box}")
    }

    exportedPages.forEach { page ->
      val firstLine = page.lines.first()
      val lastLine = page.lines.last()

      TetrisDebug.log("Page Range: ${firstLine.yPos} - ${lastLine.yPos + lastLine.lineHeight}")

      val remainBackgroundBlocks = mutableListOf<DrawableBlockTag>()

      // An EXCLUSIVE block is attached here and then withdrawn, so no later page gets it. An
      // INCLUSIVE block stays available for later pages too.
      backgroundBlocks.forEach { tag ->
        when(tag.contains(page)) {
          DrawableBlockTag.Consume.EXCLUSIVE -> {
            page.backgroundBlock.add(tag)
            remainBackgroundBlocks.add(tag)
          }

          DrawableBlockTag.Consume.INCLUSIVE -> {
            page.backgroundBlock.add(tag)
          }

          DrawableBlockTag.Consume.NONE -> { /* NOP */
          }
        }
      }

      // Removal happens after the loop so the list is not changed while it is being iterated.
      backgroundBlocks.removeAll(remainBackgroundBlocks)
    }

    // Build mirror spans.
    exportedPages.forEachIndexed { pageIndex, page ->
      val lastLine = page.lines.last()
      // estimate the height for each page

      if (pageIndex == 0)
        // The first page is measured from y 0 and later pages from their first line's top. For
        // example, lines spanning 790 to 1590 give a height of 800.
        page.pageHeight = lastLine.yPos + lastLine.lineHeight
      else
        page.pageHeight = (lastLine.yPos + lastLine.lineHeight) - (page.lines.first().yPos)

      // check each span if hit page line range
      for (it in page.paragraphs) {
        it.listeningSpans?.forEach {
          // if contains any

          if (page.lines.intersect(it.containLines).isNotEmpty()) {
            // Some tag in the span is in the page, consider this page a host of the span
            it.tetrisPages.add(page)

            // The anchor line of the span must be in the page
            if (page.firstFullyContainedSpan == null && it.anchorLine in page.lines) {
              page.firstFullyContainedSpan = it
            }

            if (page.firstPartialContainedSpan == null) {
              page.firstPartialContainedSpan = it
            }
          }
        }

        // A paragraph split across pages is checked once per page.
        checkParagraphInReviewStore(parseMeta, it, chapterId)
      }
    }

    return exportedPages
  }

  private fun checkParagraphInReviewStore(
    manuscript: TetrisParseMeta,
    paragraph: Paragraph,
    chapterId: String
  ) {
    paragraph.checkIsInReviewStore(TetrisColor.viraReview(), chapterId, manuscript.moduleConfig)
  }
}
