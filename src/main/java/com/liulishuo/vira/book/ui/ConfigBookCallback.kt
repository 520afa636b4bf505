/*
 * Reacts to the reader's page changes, receiving the global page index and the previous, current
 * and next items. It keeps the activity's chapter id, catalog selection and scroll position in
 * step with the current page. For a plain chapter with an id, it may start loading the chapter and
 * then stops there. For a chapter state, it advances saved progress, switches study-time sessions,
 * rebuilds the footer and module label, offers a jump to the next module, and rebinds the music
 * controller callbacks to that page.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.music.ui.BookMusicControllerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.utils.UserEventRecorder

class ConfigBookCallback(
    val activity: BookReadActivity,
    val manager: TetrisManager,
    val launchParameter: BookReadActivity.LaunchParameter
) :
    (Int, ChapterItem?, ChapterItem?, ChapterItem?, Boolean) -> Unit {
    override fun invoke(
        totalIndex: Int,
        previous: ChapterItem?,
        current: ChapterItem?,
        next: ChapterItem?,
        isCatalogScrollFinished: Boolean
    ) {
        // A null current item clears the chapter id. The span is reset so that a page without a
        // listening span never keeps the previous page's span; it is set again only further down.
        activity.currentChapterId = current?.chapterId
        activity.listeningSentenceSpan = null

        if (current != null) {
            // selectChapter yields the catalog position, with -1 meaning no match; offset 0 puts
            // the selected row at the top of the list.
            activity.catalogAdapter?.selectChapter(current.chapterId)?.let {
                if (it != -1) {
                    activity.findViewById<RecyclerView>(R.id.recycler_view_catalog)
                        ?.layoutManager
                        ?.let { manager -> (manager as? LinearLayoutManager)?.scrollToPositionWithOffset(it, 0) }
                }
            }
        }

        // A plain chapter with a non-empty id hides the info bar and loads only when the activity
        // asks for it, then returns so the chapter-state work below is skipped. A plain chapter
        // with an empty id falls through, but since it is not a ChapterState nothing more happens.
        if (current is ChapterItem.PlainChapter) {
            if (current.chapterId.isNotEmpty()) {
                Logger.logDebug("BookReadActivity", "loading chapter [${current.chapterId}] while scrolling to it")
                activity.findViewById<LinearLayout>(R.id.ll_chapter_info).visibility = View.GONE
                if (activity.isChapterLoadNeeded) {
                    activity.loadChapter(manager, current.chapterId,
                            isCatalogScrollFinished = isCatalogScrollFinished)
                }
                return
            }
        }

        if (current is ChapterItem.ChapterState) {

            // Progress only moves forward. For example, with lastPageIndex 4, reaching index 5
            // updates the state and stores 5, while scrolling back to 3 changes nothing.
            if (totalIndex > activity.lastPageIndex) {
                activity.updateChapterState(current)
                activity.lastPageIndex = totalIndex
            }

            activity.applyChapterState(current)
            activity.catalogAdapter?.selectChapter(current.chapterInfo.id)

            UserEventRecorder.chapterId = current.chapterInfo.id
            UserEventRecorder.moduleType = current.moduleInfo?.type

            // Module types without a mapping, or a missing module, give null, which leaves the
            // running study-time session untouched.
            val sessionType: SessionType? = when (current.moduleInfo?.type) {
                ChapterModuleType.INTRO -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_INTRODUCTION)
                ChapterModuleType.TEXT -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_TEXT)
                ChapterModuleType.PERUSE -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_PERUSE)
                ChapterModuleType.ANALYSIS -> SessionType(Module.CHAPTER, Type.CHAPTER_STAY_ANALYSIS)
                else -> null
            }

            sessionType?.let {
                val sessionMeta = SessionMeta(current.chapterInfo.id, it)
                // The session is restarted only when the chapter id or session type differs from
                // the last one. The old session is ended before the new one starts, and the new
                // meta is then recorded so that repeated calls on the same page do nothing.
                if (activity.lastSessionMeta != sessionMeta) {
                    PluginRegistry2.getStudyTimePlugin().endSessionWithListener(activity.lastSessionMeta, activity)
                    PluginRegistry2.getStudyTimePlugin().startSessionWithListener(sessionMeta, activity)
                    PluginRegistry2.getStudyTimePlugin().startSession(sessionMeta)
                    activity.lastSessionMeta = sessionMeta
                }
            }

            // Required pages hide the info bar. Other pages assign correctCountText before
            // pageLabel is read into tv_current_page, and show wrongCount in tv_total_page.
            if (current.isRequired) {
                activity.findViewById<LinearLayout>(R.id.ll_chapter_info).visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_chapter_info).visibility = View.VISIBLE
                activity.correctCountText = current.correctCount.toString()
                activity.findViewById<TextView>(R.id.tv_current_page).text = activity.pageLabel
                activity.findViewById<TextView>(R.id.tv_total_page).text = current.wrongCount.toString()
            }

            // UpdateRunnable runs on the IO pool, away from the main thread.
            ThreadPools.getIoPool().submit("update", UpdateRunnable(this, current))

            if (current.chapterInfo.type == ChapterType.BOOK_INTRO) {
                activity.findViewById<TextView>(R.id.tv_chapter_name).text =
                        activity.resources.getString(R.string.book_module_intro_tip2)
            } else {
                // The template takes pageIndex and a module label. For TEXT the label is the
                // upper-cased English title, or empty when there is no title.
                activity.findViewById<TextView>(R.id.tv_chapter_name).text =
                        activity.getString(R.string.book_chapter_name_template,
                                current.pageIndex, when (current.moduleInfo?.type) {
                            ChapterModuleType.INTRO -> ContextHolder.getString(ChapterModuleType.INTRO.abbrRes)
                            ChapterModuleType.PERUSE -> ContextHolder.getString(ChapterModuleType.PERUSE.titleRes)
                            ChapterModuleType.TEXT -> current.chapterInfo.engTitle?.toUpperCase()
                                    ?: ""
                            ChapterModuleType.ANALYSIS -> ContextHolder.getString(ChapterModuleType.ANALYSIS.titleRes)
                            else -> ""
                        })
            }

            val nextState = next as? ChapterItem.ChapterState

            // The next-module button appears only on a non-required page whose next item is a
            // chapter state of the same chapter with a different module. It then replaces the page
            // info and hands totalIndex to the click listener; every other case shows the page
            // info instead.
            if (!current.isRequired && nextState != null) {
                if (current.chapterInfo.id == nextState.chapterInfo.id && current.moduleInfo != nextState.moduleInfo) {
                    activity.findViewById<TextView>(R.id.tv_next_chapter).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_page_info).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_next_chapter).text = nextState.moduleInfo?.title
                    activity.findViewById<TextView>(R.id.tv_next_chapter).setOnClickListener(NextChapterClickListener(this, totalIndex))
                } else {
                    activity.findViewById<TextView>(R.id.tv_next_chapter).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_page_info).visibility = View.VISIBLE
                }
            } else {
                activity.findViewById<TextView>(R.id.tv_next_chapter).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_page_info).visibility = View.VISIBLE
            }

            val listeningSentenceSpan = current.tetrisPage.listeningSpan
            // With a span, every controller callback is rebuilt for this page, and the title
            // follows isTtsMode. Without one, only the listen callback is cleared and the other
            // callbacks stay as they were.
            if (listeningSentenceSpan != null) {
                activity.listeningSentenceSpan = listeningSentenceSpan
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setListenBtnCb(ListenCallback(listeningSentenceSpan, this, current))
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setTitle(ContextHolder.getString(
                        if (activity.isTtsMode) R.string.music_tts else R.string.music_type_original
                ))
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setServiceDisconnectedCb(ServiceDisconnectedCallback(this, current))
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setMusicBtnStatusCb(MusicButtonStatusCallback(this, current))
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setPlayEndWithLoop(PlayEndCallback(listeningSentenceSpan, this, current))
            } else {
                activity.findViewById<BookMusicControllerView>(R.id.music_controller).setListenBtnCb(null)
            }
            activity.updateProgress(current)

            activity.refreshChapterState(current)
        }
    }
}
