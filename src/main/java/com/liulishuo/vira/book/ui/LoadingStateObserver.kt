/*
 * Renders the chapter loading state onto the reading plan activity. Each state is forwarded to the
 * activity's stateListener. On success the loaded chapters are bound to two fixed BookItemView
 * slots, and on failure a retry is wired to the failure view.
 */
package com.liulishuo.vira.book.ui

import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.liulishuo.logging.Logger
import com.liulishuo.ui.widget.CommonLoadFailedView
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookSubTaskModel
import com.liulishuo.vira.book.model.DataLoadingState
import com.liulishuo.vira.book.model.LoadingState
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.widget.BookItemView

class LoadingStateObserver(
    private val activity: BookReadingPlanActivity
) : Observer<DataLoadingState<List<ChapterItem.ChapterState>>> {

    override fun onChanged(loadingState: DataLoadingState<List<ChapterItem.ChapterState>>) {
        renderLoadingState(loadingState)
    }

    private fun renderLoadingState(
        loadingState: DataLoadingState<List<ChapterItem.ChapterState>>
    ) {
        when (loadingState.state) {
            LoadingState.START -> {
                activity.stateListener?.loadStart()
            }
            LoadingState.LOAD_SUCCESS -> {
                activity.stateListener?.loadSuccess()
                // Success with null data or an empty list still calls loadSuccess, but it binds no
                // page, posts nothing and does not restore the scroll position.
                loadingState.data?.let { result ->
                    if (result.isNotEmpty()) {
                        // Only two slots exist: index 0 goes to view one, and index 1 goes to view
                        // two, which has the music service bound before setPage. Any further item
                        // is only logged, so a list of three binds two pages and logs one error.
                        result.forEachIndexed { index, it ->
                            when (index) {
                                0 -> {
                                    // 加载第一页
                                    activity.findViewById<BookItemView>(R.id.book_item_view_one).setPage(
                                        it,
                                        activity.findViewById<FrameLayout>(R.id.fl_content),
                                        activity.viewModel.subTask?.type
                                    )
                                }
                                1 -> {
                                    activity.findViewById<BookItemView>(R.id.book_item_view_two).apply {
                                        activity.bindMusicService(this, it)
                                        setPage(
                                            it,
                                            activity.findViewById<FrameLayout>(R.id.fl_content),
                                            activity.viewModel.subTask?.type
                                        )
                                    }
                                }
                                else -> {
                                    Logger.logError(
                                        "BookReadingPlanActivity",
                                        "invalid loadedPage"
                                    )
                                }
                            }
                        }
                        // post defers the guide and the visible-rect update to a later turn of the
                        // UI thread, after both setPage calls have returned; the rect update runs
                        // only for ORIGIN_MODULE subtasks.
                        activity.findViewById<BookItemView>(R.id.book_item_view_one).post {
                            activity.showPlanGuide()
                            if (activity.viewModel.subTask?.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                                activity.updateVisibleRect()
                            }
                        }
                        activity.scrollToSavedPosition()
                    }
                }
            }
            LoadingState.LOAD_FAILED -> {
                activity.stateListener?.loadFail()
                // Retry restarts loading with whatever stateListener is current when the view is
                // tapped; if it is null at that moment, the tap does nothing.
                activity.findViewById<CommonLoadFailedView>(R.id.load_failed_view).setOnClickRetryListener {
                    activity.stateListener?.let(activity::startLoad)
                }
            }
            else -> {
                activity.stateListener?.loadFail()
            }
        }
    }
}
