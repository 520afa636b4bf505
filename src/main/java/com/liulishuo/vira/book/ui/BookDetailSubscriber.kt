/*
 * Handles the result of loading a book's intro data for BookIntroActivity. On success it builds an
 * analytics detail map, sets the page context with it, then fills each screen section through the
 * activity's static helpers. On error it shows the load-failed view, and its retry button calls
 * runLoadBookStatus again with the same book id and button status.
 */
package com.liulishuo.vira.book.ui

import android.content.Context

import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.widget.CommonLoadFailedView
import com.liulishuo.vira.book.BookResources

class BookDetailSubscriber(private val activity: BookIntroActivity,
                           private val bookId: String,
                           private val buttonStatus: BookIntroActivity.ButtonStatus,
                           context: Context,
                           showLoading: Boolean) : SingleModalObservable<BookIntroActivity.BookIntroData>(context, showLoading = showLoading) {

    override fun onSuccess(data: BookIntroActivity.BookIntroData) {
        applyBookDetail(data)
    }

    private fun applyBookDetail(data: BookIntroActivity.BookIntroData) {
        val context = activity

        super.onSuccess(data)

        val detail = mutableMapOf<String, String>()
        detail["book_id"] = bookId
        // "3": below the book's vocabulary range, "2": above it, "1": within it
        data.wordTest.value?.toInt()?.let {
            when {
                it < data.brief.minVocabulary -> detail["difficulty_matching_rate"] = "3"
                it > data.brief.maxVocabulary -> detail["difficulty_matching_rate"] = "2"
                else -> detail["difficulty_matching_rate"] = "1"
            }
        }
        // The page context gets the detail map built above, before any section is drawn.
        BookIntroActivity.runInitUmsContext(context, "book", "book_introduction", pageDetail = detail)
        BookIntroActivity.runOnRoute(context)
        BookIntroActivity.showBookBrief(context, data.brief)
        // Only the bottom bar and the vocabulary/days setup use bookId, buttonStatus and the
        // running plan. The other calls need only the brief or the catalog.
        BookIntroActivity.runConfigBottomBar(context, bookId, data.brief, buttonStatus, data.studyRunningPlan)
        BookIntroActivity.showBookInfo(context, data.brief)
        BookIntroActivity.runConfigVocAndDays(context, bookId, data.brief, data.wordTest, data.studyRunningPlan)
        BookIntroActivity.showHarvest(context, data.brief)
        BookIntroActivity.showReferrer(context, data.brief)
        BookIntroActivity.showSummary(context, data.brief)
        BookIntroActivity.showAuthor(context, data.brief)
        BookIntroActivity.showCatalog(context, data.catalog)
        BookIntroActivity.showContentTeam(context, data.brief)
        BookIntroActivity.showCopyright(context, data.brief)
    }

    override fun onError(e: Throwable) {
        super.onError(e)

        activity.findViewById<CommonLoadFailedView>(BookResources.DialogIds.load_failed_view).show()
        // This listener is set again on every error. A retry reloads with the same bookId and
        // buttonStatus.
        activity.findViewById<CommonLoadFailedView>(BookResources.DialogIds.load_failed_view).setOnClickRetryListener({
            BookIntroActivity.runLoadBookStatus(activity, bookId, buttonStatus)
        })
    }

}
