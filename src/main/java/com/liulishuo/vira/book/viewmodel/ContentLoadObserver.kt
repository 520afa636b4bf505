/*
 * Receives the chapter that TetrisManager loads and reports the outcome through the view model's
 * chapterState. Of the values passed to the constructor, only vm is read.
 */
package com.liulishuo.vira.book.viewmodel

import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.ChapterAssetModel
import com.liulishuo.vira.book.model.DataLoadingState
import com.liulishuo.vira.book.model.LoadingState
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.TetrisChapter

class ContentLoadObserver(
    val manager: TetrisManager,
    val vm: BookReadingPlanVM,
    val model: BookCatalogRspModel,
    val bookId: String,
    val md5: String,
    val chapters: List<ChapterAssetModel>): SingleDummyObserver<TetrisChapter>(true) {
    public override fun onSuccess(chapter: TetrisChapter) {
        super.onSuccess(chapter)
        // Sends the loaded pages with LOAD_SUCCESS on the scheduler the caller chose.
        vm.chapterState.value = DataLoadingState(LoadingState.LOAD_SUCCESS, chapter.pages)
    }

    public override fun onError(e: Throwable) {
        super.onError(e)
        // Any loading error leaves the screen in LOAD_FAILED with no pages.
        vm.chapterState.value = DataLoadingState(LoadingState.LOAD_FAILED)
    }
}
