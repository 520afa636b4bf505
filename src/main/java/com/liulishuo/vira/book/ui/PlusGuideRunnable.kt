/*
 * Places a guide view for a plus-words span either above or below the span, points its arrow image
 * at anchorX, and then asks the activity whether to show it. The side is chosen by comparing the
 * span's top in screen terms with the dialog's height plus dialogTopOffset. The final dialogY is
 * measured from book_item_view_two's offsetY instead. If the activity agrees, the view goes to the
 * item-view callback, the show and close clicks are tracked, and a preference flag is set.
 * Otherwise the callback hides the view. dialogView.height is read, so the view must already be
 * laid out for the side test to mean anything.
 */
package com.liulishuo.vira.book.ui

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.widget.BookItemView

internal class PlusGuideRunnable(
    private val iPlusSpan: TetrisSpan.IPlusWordsSpan,
    private val dialogView: View,
    private val dialogTopOffset: Int,
    private val anchorX: Int,
    private val activity: BookReadingPlanActivity,
    private val location: IntArray,
    private val rect: Rect,
    private val rectOffset: Int
) : Runnable {

    override fun run() {
        // Adds the span's top to the vertical origin in location[1]. For example, 300 plus a top
        // of 120.7, truncated, gives y = 420.
        val y = location[1] + iPlusSpan.rectF.top.toInt()
        // The dialog goes above the span when there is room for it, otherwise below
        val upper = y >= dialogView.height + dialogTopOffset
        val dialogY: Int
        if (upper) {
            dialogView.findViewById<ImageView>(R.id.top_img).apply {
                visibility = View.GONE
            }
            dialogView.findViewById<ImageView>(R.id.bottom_img).apply {
                visibility = View.VISIBLE
                (layoutParams as LinearLayout.LayoutParams).run {
                    // For example, on a 1080 px wide screen with anchorX = 700 and 22dp = 66 px,
                    // leftMargin = 700 - 540 + 66 = 226. Assigning layoutParams back is what makes
                    // the view request a new layout.
                    leftMargin = anchorX - ViewUtil.getScreenWidth() / 2 + UiUtils.dpToPxInt(22)
                    layoutParams = this
                }
            }
            // Aligns the dialog's bottom with the span's top, then moves it down by top_img's
            // height.
            dialogY = activity.findViewById<BookItemView>(R.id.book_item_view_two).offsetY + iPlusSpan.rectF.top.toInt() - dialogView.height + dialogView.findViewById<ImageView>(R.id.top_img).height
        } else {
            dialogView.findViewById<ImageView>(R.id.top_img).apply {
                visibility = View.VISIBLE
                (layoutParams as LinearLayout.LayoutParams).run {
                    leftMargin = anchorX - ViewUtil.getScreenWidth() / 2 + UiUtils.dpToPxInt(22)
                    layoutParams = this
                }
            }
            dialogView.findViewById<ImageView>(R.id.bottom_img).apply {
                visibility = View.GONE
            }
            // Below the span, the dialog's top starts at the span's bottom, using the same offsetY
            // base.
            dialogY = activity.findViewById<BookItemView>(R.id.book_item_view_two).offsetY + iPlusSpan.rectF.bottom.toInt()
        }

        // The decision rests with the activity, given the chosen side, the screen y, the rect and
        // rectOffset.
        if (activity.shouldShowIPlusDialog(upper, y, rect, rectOffset)) {
            // Passes 25dp and dialogY along with the view for the callback to display it.
            activity.getItemViewCallback().onMeasureView(dialogView, UiUtils.dpToPxInt(25), dialogY)
            val params = mapOf(
                "page_name" to "intro_and_text",
                "category" to "study_plan",
                "plus_guide_type" to "1"
            )

            // Closing hides the view through the same callback as the else branch and logs with
            // the same params as the show event.
            dialogView.findViewById<ImageView>(R.id.iplus_close_img).setOnClickListener {
                activity.getItemViewCallback().onViewHidden(null)
                AnalyticsTracker.trackEvent("click_close_plus_guide", params)
            }
            AnalyticsTracker.trackEvent("show_study_plus_guide", params)
            // This key is set to true only on this path and is never reset here.
            UserPreferences.getInstance().putBoolean("sp.user.plan.iplus.dialog", true)
        } else {
            activity.getItemViewCallback().onViewHidden(null)
        }
    }
}
