/*
 * Handles a tap on the finish-chapter control. It records an analytics event with the book view's
 * context and runs the onFinished callback. It then dispatches a FinishChapterEvent carrying the
 * book id and chapter id through the default handler chain.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.book.event.FinishChapterEvent
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

internal class FinishChapterClickListener(
    private val pageView: BookView.PageView,
    private val onFinished: () -> Unit,
    private val chapter: ChapterItem.ChapterState
) : View.OnClickListener {
    override fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("finish_chapter_study", pageView.bookView.umsContext)
        onFinished()
        val chain = HandlerRegistry.getDefaultChain()
        chain.dispatch(FinishChapterEvent(pageView.bookView.bookId, chapter.chapterInfo.id))
    }
}
