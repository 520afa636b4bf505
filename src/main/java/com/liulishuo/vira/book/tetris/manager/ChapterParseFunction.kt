/*
 * Turns a chapter's unpacked resource paths into an ordered list of page states that the reader
 * can show. It is used as an RxJava map step, so `apply` runs on whatever thread delivers the
 * `ResPathConfig`. `apply` asks `TetrisManager.parseHtmlFile` for the pages of each supported
 * module and wraps them in `ChapterState` items in module order. It then fills in running
 * character counts. For the BOOK page type it also attaches an exercise result, sometimes adds an
 * extra trailing page, and puts cover pages in front. Last, it numbers every page.
 */
package com.liulishuo.vira.book.tetris.manager

import android.content.Context
import android.graphics.RectF
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.model.exercises.UserExerciseResultRspModel
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker.ChapterRecorder
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.manager.model.IPlusMeta
import com.liulishuo.vira.book.tetris.manager.model.ListenBook
import com.liulishuo.vira.book.tetris.manager.model.TetrisChapter
import com.liulishuo.vira.book.tetris.manager.model.TetrisParseMeta
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import io.reactivex.functions.Function

/**
 * All inputs are fixed when `buildChapter` creates this function; `normalCount` is the number of
 * NORMAL chapters in the catalog up to and including this one, and it is copied into every page
 * state.
 */
internal class ChapterParseFunction(
    private val manager: TetrisManager,
    private val contentWindow: RectF,
    private val model: BookChapterModel,
    private val recorder: ChapterRecorder,
    private val settings: IPlusSettingsUtils.Snapshot,
    private val chapterId: String,
    private val normalCount: Int,
    private val context: Context
) : Function<ResPathManager.ResPathConfig, TetrisChapter> {

    override fun apply(resPathConfig: ResPathManager.ResPathConfig): TetrisChapter {
        Logger.d("TetrisManager", "start parsing : $resPathConfig")

        val pageSize = PageSize(contentWindow.width(), contentWindow.height())
        val chapterItemList = mutableListOf<ChapterItem.ChapterState>()
        val modules = model.modules

        // An intro chapter is parsed as a single BOOK_INTRO module with no module info, and its
        // own module list is ignored.
        if (model.type == ChapterType.BOOK_INTRO) {
            manager.parseHtmlFile(
                recorder,
                TetrisParseMeta(resPathConfig, ModuleConfig.BOOK_INTRO, pageSize, settings, manager.bookPageType),
                chapterId
            ) { tetrisPageList ->
                tetrisPageList.mapTo(chapterItemList) { tetrisPage ->
                    ChapterItem.ChapterState(
                        tetrisPage,
                        normalCount,
                        model,
                        null
                    )
                }
            }
        } else {
            // Pages are appended in module order, and the code below reads `chapterItemList`
            // directly, so it relies on `parseHtmlFile` running its callback before it returns. A
            // null module list, or module types without a config (for example EXERCISE), adds no
            // pages.
            modules?.forEach { module ->
                val moduleConfig = when (module.type) {
                    ChapterModuleType.INTRO -> ModuleConfig.INTRO
                    ChapterModuleType.TEXT -> ModuleConfig.TEXT
                    ChapterModuleType.PERUSE -> ModuleConfig.PERUSE
                    ChapterModuleType.ANALYSIS -> ModuleConfig.ANALYSIS
                    else -> null
                }
                if (moduleConfig != null) {
                    if (module.type == ChapterModuleType.TEXT) {
                        // The preview book id skips loading IPlus metadata, so TEXT pages for that
                        // book are parsed without it.
                        val iPlusMeta = if (manager.tetrisTask.bookId != "preview_book_id") {
                            IPlusMeta.loadIPlusMeta(context, manager.tetrisTask.bookId, chapterId)
                        } else {
                            null
                        }
                        // Listening data comes from the catalog's TEXT module for this chapter:
                        // its listening flag, subtitle URL and audio URL.
                        val listenBook = ListenBook.loadListenBook(manager.isChapterListeningOn(chapterId),
                                    manager.findSubtitleUrl(chapterId),
                                    manager.findAudioUrl(chapterId),
                                    resPathConfig)
                        val parseMeta = TetrisParseMeta(resPathConfig, moduleConfig, pageSize, settings, manager.bookPageType, iPlusMeta, listenBook)
                        manager.parseHtmlFile(recorder, parseMeta, chapterId) { tetrisPageList ->
                            tetrisPageList.mapTo(chapterItemList) { tetrisPage ->
                                ChapterItem.ChapterState(
                                    tetrisPage,
                                    normalCount,
                                    model,
                                    module
                                )
                            }
                        }
                    } else {
                        val parseMeta = TetrisParseMeta(resPathConfig, moduleConfig, pageSize, settings, manager.bookPageType)
                        manager.parseHtmlFile(recorder, parseMeta, chapterId) { tetrisPageList ->
                            tetrisPageList.mapTo(chapterItemList) { tetrisPage ->
                                ChapterItem.ChapterState(
                                    tetrisPage,
                                    normalCount,
                                    model,
                                    module
                                )
                            }
                        }
                    }
                }
            }
        }

        // `totalCount` holds the characters on all earlier pages and `starCount` the characters on
        // this page. For example, pages with 100, 80 and 50 characters get totalCount 0, 100, 180
        // and starCount 100, 80, 50.
        var totalCount = 0
        chapterItemList.forEach {
            it.totalCount = totalCount
            var starCount = 0
            it.tetrisPage.lines.forEach { line ->
                starCount += line.charCount
            }
            it.starCount = starCount
            totalCount += it.starCount
        }

        // Exercise lookup, the trailing page and cover pages apply only to the BOOK page type.
        if (manager.bookPageType == BookPageType.BOOK) {
            val hasExercise = if (modules != null) modules.any { it.type == ChapterModuleType.EXERCISE } else false
            var exerciseResult: UserExerciseResultModel? = null
            if (hasExercise) {
                // A blocking network call on the current thread; a null body or an empty item list
                // leaves `exerciseResult` null, otherwise the first item is used.
                val result: UserExerciseResultRspModel? = PluginRegistry2.getExercisesPlugin()
                    .fetchExerciseResult(2, chapterId).execute().body()
                if (result != null && result.items.isNotEmpty()) {
                    exerciseResult = result.items.firstOrNull()
                }
            }

            val lastChapterState = chapterItemList.getOrNull(chapterItemList.size - 1)
            lastChapterState?.let {
                if (it.chapterInfo.type != ChapterType.BOOK_INTRO) {
                    // `offset` is the space needed below the last page's content: 312dp when the
                    // chapter has an exercise module, 75dp otherwise. For example, a 1800px window
                    // and a 1200px page leave a 600px gap; at 3x density the offset is 936px, so a
                    // new page is added.
                    val offset = if (hasExercise) UiUtils.dpToPxInt(312) else UiUtils.dpToPxInt(75)
                    val gap = contentWindow.height() - it.tetrisPage.pageHeight
                    if (gap >= offset) {
                        // The space fits on the last content page, so it is marked fully
                        // progressed and carries the completion flag and the exercise result.
                        it.progress = it.tetrisPage.pageHeight
                        it.isCompleted = hasExercise
                        it.exerciseResult = exerciseResult
                    } else {
                        // The new page is empty, sits one window height further down, and starts
                        // its count at the previous page's total plus its characters.
                        val item = ChapterItem.ChapterState(
                            TetrisPage(
                                verticalOffset = it.tetrisPage.verticalOffset + contentWindow.height()
                            ),
                            it.pageIndex,
                            it.chapterInfo,
                            it.moduleInfo,
                            false, 0, 0, 1, it.totalCount + it.starCount, 0f,
                            false, null
                        )
                        item.progress = 0f
                        item.isCompleted = hasExercise
                        item.exerciseResult = exerciseResult
                        chapterItemList.add(item)
                    }
                }
            }

            // cover page
            val parseMeta = TetrisParseMeta(resPathConfig, ModuleConfig.COVER, pageSize, settings, manager.bookPageType)
            // Cover pages are inserted at index 0, after the counting loop, so they stay out of
            // the running character totals.
            manager.parseHtmlFile(recorder, parseMeta, chapterId) { tetrisPageList ->
                chapterItemList.addAll(0, tetrisPageList.map { tetrisPage ->
                    ChapterItem.ChapterState(
                        tetrisPage,
                        normalCount,
                        model,
                        null,
                        true
                    )
                })
            }
        }

        // Numbering runs after every insertion, so covers and the added page are included. For
        // example, 2 cover pages plus 5 content pages give pageNumber 1 to 7 and pageCount 7 on
        // each.
        val totalSize = chapterItemList.size
        chapterItemList.forEachIndexed { index, chapterState ->
            chapterState.pageNumber = index + 1
            chapterState.pageCount = totalSize
        }

        recorder.elapsedMillis()
        return TetrisChapter(chapterItemList)
    }
}
