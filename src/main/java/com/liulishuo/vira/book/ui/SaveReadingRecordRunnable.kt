/*
 * Saves a reading record for the current page through the repository, keyed by book and chapter
 * ids, using the module type (or UNKNOWN when absent) and the page's total count.
 */
package com.liulishuo.vira.book.ui

import android.content.Context
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.repository.BookRepository
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class SaveReadingRecordRunnable(
    private val host: ConfigBookHost,
    private val currentPage: ChapterItem) : Runnable {
  override fun run() {
    val page = currentPage as ChapterItem.ChapterState
    BookRepository.saveReadingRecord(host.activity as Context, host.launchParameter.book.id,
        page.chapterInfo.id, page.moduleInfo?.type ?: ChapterModuleType.UNKNOWN, page.totalCount)
  }
}
