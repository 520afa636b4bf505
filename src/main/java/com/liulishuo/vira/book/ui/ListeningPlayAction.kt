/*
 * Starts listening playback for one sentence span: it logs the click, builds the music, session
 * and feature metadata plus a common dot model, then binds them to the activity's music controller
 * and plays. The bound callback keeps the book view in step with playback. Progress ticks move the
 * sentence highlight, but only while the playing source matches the active span. Finishing a seek
 * drag jumps the book view to the page holding the sentence at the new position. The dot model is
 * set on the manager before the controller is bound and told to play.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.musicdot.EnterType
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.musicdot.MusicCommDotModel
import com.liulishuo.center.music.ui.BookMusicControllerView
import com.liulishuo.center.music.ui.MusicControllerView
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.logging.Logger
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import com.liulishuo.vira.book.utils.withQuotationMarks
import com.liulishuo.vira.book.widget.BookView

internal class ListeningPlayAction(
    private val span: TetrisSpan.ListeningSentenceSpan,
    private val host: ConfigBookHost,
    private val currentPage: ChapterItem
) : Function0<Unit> {
  override fun invoke() {
    val activity = host.activity
    // The cast throws unless the current page is a chapter state, so this action only works on
    // such pages.
    val chapterItem = currentPage as ChapterItem.ChapterState

    // The module type is logged as its ordinal string, falling back to "0" when module info or its
    // type is absent.
    BookReadActivity
        .trackListenClick(activity, "click_listen_btn", host.launchParameter.book.id,
            chapterItem.chapterInfo.id, (chapterItem.moduleInfo?.type?.ordinal ?: 0).toString())
    val src = span.src
    val title = withQuotationMarks(host.launchParameter.book.title)
    val musicType = ContextHolder.getString(
        if (BookReadActivity.isTtsMode(activity)) R.string.music_tts else R.string.music_type_original)
    // A null chapter title becomes an empty string.
    val musicTitle = chapterItem.chapterInfo.title ?: ""
    val coverUrl = host.launchParameter.book.coverUrl

    // Nested session meta for the same chapter: the outer entry tracks listening playback and the
    // inner one tracks staying in the background.
    val innerFeature =
        SessionMeta(chapterItem.chapterInfo.id,
            SessionType(Module.CHAPTER, Type.CHAPTER_PLAY_LISTENING), SessionMeta(
            chapterItem.chapterInfo.id,
            SessionType(Module.CHAPTER, Type.CHAPTER_STAY_LISTENING_IN_BACKGROUND))
        )
    // The first sentence (index 0) starts at offset 0; any other uses its own start, so index 3
    // with start 120 gives 120. All spans sharing this src are passed along.
    val musicFeatureMeta = MusicFeatureMeta.BookCommon.Listen(
        book = host.launchParameter.book,
        lessonId = chapterItem.chapterInfo.id,
        practiceMode = chapterItem.moduleInfo?.type?.ordinal ?: 0,
        span = if (span.index == 0) 0 else span.start,
        allSpan = TetrisSpan.ListeningSentenceSpan.findAllBySrc(span.src)
    )
    val meta = MusicMeta(
        src,
        chapterItem.pageIndex,
        title,
        musicType,
        musicTitle,
        coverUrl,
        innerFeature,
        musicFeatureMeta
    )

    val dotModel = MusicCommDotModel(
        "content_book",
        span.src,
        "5",
        host.launchParameter.book.id,
        chapterItem.chapterInfo.id,
        null,
        EnterType.BOOK,
        null,
        null,
        null,
        BookReadActivity.musicTypeOf(activity, host.launchParameter.intensive))

    MusicCommDotManager.setCommDotModel(dotModel)
    activity.findViewById<BookMusicControllerView>(R.id.music_controller)
        .bindMeta(meta, object : MusicControllerView.DefaultPlayerCallback() {
          override fun onProgressChanged2(position: Long) {
            // Ignore progress when no span is active.
            val activeSpan = BookReadActivity.currentSpan(activity) ?: return
            // Reads the controller's current meta on each tick, not the meta captured at bind
            // time, so a later rebind is respected.
            val musicMeta = activity.findViewById<BookMusicControllerView>(R.id.music_controller)
                .meta
            // Only follow progress while the playing audio belongs to the active sentence span
            if (activeSpan.src != musicMeta?.src) {
              return
            }

            // The helper returns whether the highlight changed, plus the old and new spans; only a
            // change repaints the book view and notifies the music service.
            ListeningSentenceHelper.updateHighlight(activeSpan.src, position).let {
              val (changed, oldSpan, newSpan) = it
              if (changed) {
                Logger.logDebug("BookReadActivity",
                    "highlight span is change current range is ${newSpan?.start} - ${newSpan?.end}")
                activity.findViewById<BookView>(R.id.book_view)
                    .highlightSpans(oldSpan, newSpan)

                MusicService.onBookHighlightChanged(activity)
              }
            }
          }

          override fun onDragFinished() {
            // Returns when the controller reports no position.
            val pos = activity
                .findViewById<BookMusicControllerView>(R.id.music_controller).currentPosition
                ?.toLong() ?: return
            val sentenceModel = ListeningSentenceHelper.findSentenceAt(meta.src, pos)
            // Shows the sentence's first page; nothing happens when no sentence matches or it has
            // no pages.
            val page = sentenceModel?.tetrisPages?.firstOrNull() ?: return

            activity.findViewById<BookView>(R.id.book_view).showPage(page)
          }

          // Completion and play-state changes need no handling here.
          override fun onPlaybackCompleted() {}

          override fun onPlayingChanged(isPlaying: Boolean) {}
        })
    // Shows the controller and starts playback only after the meta and callback are bound.
    activity.findViewById<BookMusicControllerView>(R.id.music_controller).showControllerAndPlay()
  }
}
