/*
 * Links music playback to one chapter's BookItemView: each progress tick updates the sentence
 * highlight, and the scroll view follows the highlighted sentence. The activity's pendingScroll
 * flag is shared state. First play and dismissal set it, and the next progress tick consumes it
 * with a one-time scroll to the current position. When playback stops, the back-to-position button
 * is hidden and the app bar is scheduled to hide.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import android.widget.ImageView
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music.ui.MusicControllerView
import com.liulishuo.logging.Logger
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.utils.ListeningSentenceHelper
import com.liulishuo.vira.book.utils.topToTargetParent
import com.liulishuo.vira.book.widget.BookItemView
import com.liulishuo.vira.book.widget.CustomNestedScrollView

class MusicCallback(
    private val activity: BookReadingPlanActivity,
    private val meta: MusicMeta,
    private val tetrisKey: String,
    private val bookItemView: BookItemView
) : MusicControllerView.DefaultPlayerCallback() {

    override fun onFirstPlay() {
        activity.pendingScroll = true
    }

    override fun onDismissed() {
        val finishedTime = MusicProgressRecorder.getFinishedTime(meta)
        // Duration becomes the recorded finished time, or null when none is recorded.
        meta.duration = finishedTime?.toFloat()
        activity.pendingScroll = true
    }

    override fun onPlayingChanged(playing: Boolean) {
        if (!playing) {
            activity.findViewById<ImageView>(R.id.iv_back_to_position).visibility = View.GONE
            activity.scheduleHideAppBar()
        }
    }

    override fun onProgressChanged2(currentTime: Long) {
        val (changed, _, curPos) = ListeningSentenceHelper.updateHighlight(tetrisKey, currentTime)
        // The flag is cleared right after use, so the catch-up scroll happens once each time it is
        // set.
        if (activity.pendingScroll) {
            activity.tryScrollToCurrentPosition()
            activity.pendingScroll = false
        }
        // 当前高亮的句子有改变时才去修改
        if (changed) {
            Logger.logDebug(
                "BookReadingPlanActivity",
                "highlight span is change current range is ${curPos?.start} - ${curPos?.end}"
            )
            val containLines = curPos?.containLines
            val (first, last) = Pair(containLines?.firstOrNull(), containLines?.lastOrNull())
            runIfBothNotNull(first, last) { firstLine, lastLine ->
                val height = (lastLine.yPos + lastLine.lineHeight - firstLine.yPos).toInt()
                val yPosInactive = bookItemView.topToTargetParent(
                    activity.findViewById<CustomNestedScrollView>(R.id.scroll_view)
                ) + firstLine.yPos.toInt()
                activity.visibleRect.apply {
                    top = yPosInactive
                    bottom = activity.visibleRect.top + height
                }

                // For the first sentence, while the scroll view is still at 0, it scrolls straight
                // to the sentence and returns early, skipping the visibility check below.
                if (curPos?.index == 0) {
                    // 如果没有向上滑动,滑动到句子的位置
                    if (activity.findViewById<CustomNestedScrollView>(R.id.scroll_view).scrollY == 0) {
                        activity.findViewById<CustomNestedScrollView>(R.id.scroll_view)
                            .smoothScrollTo(0, activity.visibleRect.top - activity.getAppBarTotalHeight())
                        activity.updateBackToPositionButton()
                        return@runIfBothNotNull
                    }
                }
                // only follow the highlighted sentence while it is inside the visible area
                if (activity.visibleRect.bottom >= activity.findViewById<CustomNestedScrollView>(R.id.scroll_view).scrollY &&
                    activity.visibleRect.top <= activity.findViewById<CustomNestedScrollView>(R.id.scroll_view).scrollY +
                    activity.findViewById<CustomNestedScrollView>(R.id.scroll_view).height) {
                    // For example, scrollY 300 and height 800 cover 300 to 1100, so a rect of 500
                    // to 590 passes. The scroll target is moved up by the app bar's total height.
                    activity.findViewById<CustomNestedScrollView>(R.id.scroll_view)
                        .smoothScrollTo(0, activity.visibleRect.top - activity.getAppBarTotalHeight())
                }
                activity.updateBackToPositionButton()
            }
            // The background is redrawn only when the highlighted sentence changed.
            bookItemView.invalidateBackground()
        }
        // Progress is forwarded to MusicService on every tick, whether or not the highlight
        // changed.
        MusicService.notifyProgressChanged(activity)
    }

    override fun onDragFinished() {
        activity.tryScrollToCurrentPosition()
    }
}
