/*
 * Models a chapter either as a bare id or as a ChapterState. A ChapterState ties one TetrisPage
 * and its page index to chapter and module info, plus mutable exercise and progress fields. Both
 * kinds expose chapterId through the sealed base.
 */
package com.liulishuo.vira.book.tetris.manager.model

import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookChapterModuleModel
import com.liulishuo.vira.book.tetris.TetrisPage

sealed class ChapterItem(val chapterId: String) {

    /**
     * chapterId is taken from chapterInfo.id; correctCount, wrongCount and progress default to -1,
     * unlike the other counters, which default to 0.
     */
    class ChapterState(
        val tetrisPage: TetrisPage,
        val pageIndex: Int,
        val chapterInfo: BookChapterModel,
        val moduleInfo: BookChapterModuleModel?,
        val isRequired: Boolean = false,
        var correctCount: Int = -1,
        var wrongCount: Int = -1,
        var starCount: Int = 0,
        var totalCount: Int = 0,
        var progress: Float = -1f,
        var isCompleted: Boolean = false,
        var exerciseResult: UserExerciseResultModel? = null,
        var pageNumber: Int = 0,
        var pageCount: Int = 0
    ) : ChapterItem(chapterInfo.id)

    class PlainChapter(
        chapterId: String
    ) : ChapterItem(chapterId)

}
