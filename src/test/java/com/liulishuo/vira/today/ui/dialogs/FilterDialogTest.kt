/*
 * Drives the filter dialog in a Robolectric activity the way a user would. It picks a topic and an
 * author from their grids, turns on the subscription option, opens the start-day picker and
 * confirms its default day, then confirms the dialog. It then checks the condition handed to the
 * callback, the shared default filter in TodayVM, and that the dialog has closed.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.model.AuthorItemModel
import com.liulishuo.vira.today.model.FilterConditionModel
import com.liulishuo.vira.today.model.TopicItemModel
import com.liulishuo.vira.today.viewmodel.TodayVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FilterDialogTest {

    @Test
    fun chosenTopicAuthorSubscriptionAndStartDayAreHandedToTheList() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The application goes into the context holder before the dialog is built, so code that
        // reads its context from there finds one.
        ContextHolder.setContext(activity.application)
        val topics = listOf(TopicItemModel("t1", "Travel"), TopicItemModel("t2", "Science"))
        val authors = listOf(AuthorItemModel("a1", "Ann"))
        var confirmed: FilterConditionModel? = null
        val dialog = FilterDialog(activity, Pair(topics, authors), false) { confirmed = it }
        dialog.show()

        // Position 1 of the topics is "Science" with id t2, and position 0 of the authors is "Ann"
        // with id a1; the expected condition holds those ids.
        tapItem(dialog.findViewById(R.id.topic_gridview), 1)
        tapItem(dialog.findViewById(R.id.teacher_gridview), 0)
        dialog.findViewById<View>(R.id.my_subscription_txt).performClick()
        dialog.findViewById<View>(R.id.start_day_txt).performClick()
        // Idling the main looper runs the pending fragment transaction, so the picker fragment can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (activity.supportFragmentManager.findFragmentByTag("year_month_day") as DialogFragment).view as ViewGroup
        // The picker is measured at 1080 px wide with free height and then laid out, so its
        // buttons get real widths; the width checks show both are laid out before one is clicked.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        picker.layout(0, 0, 1080, picker.measuredHeight)
        assertTrue(findText(picker, activity.getString(R.string.picker_cancel)).width > 0)
        findText(picker, activity.getString(R.string.picker_sure)).apply { assertTrue(width > 0) }.performClick()
        dialog.findViewById<View>(R.id.sure_txt).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val day = SimpleDateFormat("yyyy-MM-dd").format(yesterday.time)
        // The expected range runs from yesterday's local midnight to that day's last second, in
        // Unix seconds: if midnight is 1,000,000 s, the pair is 1,000,000 to 1,086,399, because a
        // day spans 86,400 seconds.
        val from = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$day 00:00:00").time / 1000
        assertEquals(FilterConditionModel(hashSetOf("t2"), hashSetOf("a1"), true, from to from + 86399), confirmed)
        // Confirming also writes the chosen topic ids into TodayVM's shared default filter.
        assertEquals(hashSetOf("t2"), TodayVM.filterConditionDefault.topicIds)
        assertFalse(dialog.isShowing)
    }

    /**
     * A null convertView makes the adapter build a fresh row, which is handed to the click
     * listener with the position doubling as the item id.
     */
    private fun tapItem(grid: GridView, position: Int) {
        val row = grid.adapter.getView(position, null, grid)
        grid.performItemClick(row, position, position.toLong())
    }

    private fun findText(group: ViewGroup, text: String): View {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView && child.text == text) return child
            if (child is ViewGroup) findText(child, text).let { return it }
        }
        throw AssertionError("no $text")
    }
}
