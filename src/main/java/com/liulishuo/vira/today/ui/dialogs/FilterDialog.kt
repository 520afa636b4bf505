/*
 * Builds a bottom sheet that picks topics, authors, a subscription flag and a day range. It saves
 * the choice into the shared TodayVM.filterConditionDefault and hands it to the onConfirm
 * callback. onCreate sets the content view, sizes the window, restores every control from that
 * shared condition and then wires the click handlers. Nothing is written back until the confirm
 * button is pressed. Confirm then stores the day range as local-midnight milliseconds (0 for an
 * empty side), but passes the callback a seconds-based range from getTimestamp whose open sides
 * are filled with the earliest or latest selectable day. Two TimePickerDialog instances keep the
 * start and end days inside startTime..yesterdayMillis and on the correct side of each other.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ums.UmsEvents
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.adapter.FilterAuthorAdapter
import com.liulishuo.vira.today.adapter.FilterTopicAdapter
import com.liulishuo.vira.today.model.AuthorItemModel
import com.liulishuo.vira.today.model.FilterConditionModel
import com.liulishuo.vira.today.model.TopicItemModel
import com.liulishuo.vira.today.timepicker.TimePickerDialog
import com.liulishuo.vira.today.timepicker.data.Type
import com.liulishuo.vira.today.timepicker.listener.OnTimeSetListener
import com.liulishuo.vira.today.viewmodel.TodayVM
import com.liulishuo.sdk.runtime.ContextHolder
import kotlinx.android.synthetic.main.filter_dialog.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet

/**
 * Bottom dialog for filtering by topic, author, subscription and date range.
 */
@SuppressLint("SimpleDateFormat")
class FilterDialog constructor(
    activity: FragmentActivity,
    filterData: Pair<List<TopicItemModel>?, List<AuthorItemModel>?>,
    private var hideSubscription: Boolean,
    private var onConfirm: ((FilterConditionModel) -> Unit)?
) : Dialog(activity, R.style.dialog_theme) {
    /**
     * The current instant moved back one calendar day, fixed at construction; it is the latest
     * selectable day and the end fallback in getTimestamp.
     */
    private val yesterdayMillis: Long
    private var topicAdapter: FilterTopicAdapter? = null
    private var authorAdapter: FilterAuthorAdapter? = null
    /**
     * EARLIEST_VALID_DATE parsed in the default time zone, in milliseconds; it is the lowest day
     * either picker allows and the start fallback for an open start side.
     */
    private val startTime: Long

    /**
     * The picker labels are read through ContextHolder on each call rather than cached, and
     * START_DAY_TITLE serves as the fragment tag for both pickers.
     */
    companion object {
        private const val START_DAY_TITLE = "year_month_day"
        private fun getEndDayTitle(): String {
            return ContextHolder.getContext().getString(R.string.picker_end_day_title)
        }

        private fun getStartDayTitle(): String {
            return ContextHolder.getContext().getString(R.string.picker_start_day_title)
        }

        private fun getYear(): String {
            return ContextHolder.getContext().getString(R.string.picker_year)
        }

        private fun getMonth(): String {
            return ContextHolder.getContext().getString(R.string.picker_month)
        }

        private fun getDay(): String {
            return ContextHolder.getContext().getString(R.string.picker_day)
        }

        private fun getCancel(): String {
            return ContextHolder.getContext().getString(R.string.picker_cancel)
        }

        private fun getSure(): String {
            return ContextHolder.getContext().getString(R.string.picker_sure)
        }

        /**
         * The day fields hold FILLED_DATE text, 10 characters long; toStartOfDayText and
         * toEndOfDayText rely on that length, and parseDayMillis rejects any text whose length
         * differs from its pattern (10 or 19).
         */
        private const val FILLED_DATE = "yyyy-MM-dd"
        private const val FILLED_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
        private const val EARLIEST_VALID_DATE = "2018-01-21 00:00:00"
        private const val START_OF_DAY_TIME = " 00:00:00"
        private const val END_OF_DAY_TIME = " 23:59:59"
    }

    /**
     * Both bounds are computed once per dialog instance.
     */
    init {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        yesterdayMillis = calendar.timeInMillis

        val earliestCalendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat(FILLED_DATE_TIME)
        earliestCalendar.time = dateFormat.parse(EARLIEST_VALID_DATE)
        startTime = earliestCalendar.timeInMillis
    }

    private var activity: FragmentActivity? = activity
    private var topics: List<TopicItemModel>? = filterData.first
    private var authors: List<AuthorItemModel>? = filterData.second

    /**
     * setContentView has to run first because the synthetic view properties used below look their
     * views up in this content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_dialog)

        // Only visibility changes here; populateFilters still restores the selected state and
        // confirm still sends it while the row is hidden.
        if (hideSubscription) {
            subscription_txt.visibility = View.GONE
            my_subscription_txt.visibility = View.GONE
        } else {
            subscription_txt.visibility = View.VISIBLE
            my_subscription_txt.visibility = View.VISIBLE
        }

        setupWindow()
        populateFilters()
        bindListeners()
    }

    // Selected range in seconds; an open side falls back to the earliest or latest selectable day
    private fun getTimestamp(): Pair<Long, Long> {
        val startFilled = findViewById<TextView>(R.id.start_day_txt).text
        val endFilled = findViewById<TextView>(R.id.end_day_txt).text

        // Both empty
        if (TextUtils.isEmpty(startFilled) && TextUtils.isEmpty(endFilled)) {
            // A pair of zeros means no date filter at all.
            return 0L to 0L
        }
        // Both filled
        if (!TextUtils.isEmpty(startFilled) && !TextUtils.isEmpty(endFilled)) {
            // Each filled side is widened to a whole day, start at 00:00:00 and end at 23:59:59,
            // and then divided by 1000; for example 1_000_999 ms becomes 1000 s, because integer
            // division drops the milliseconds.
            return parseDayMillis(toStartOfDayText(startFilled.toString()), FILLED_DATE_TIME) / 1000 to
                    parseDayMillis(toEndOfDayText(endFilled.toString()), FILLED_DATE_TIME) / 1000
        }
        // Start day filled
        if (TextUtils.isEmpty(endFilled)) {
            // With only a start day, the range ends at the last second of yesterday.
            return parseDayMillis(toStartOfDayText(startFilled.toString()), FILLED_DATE_TIME) / 1000 to
                    toEndOfDayMillis(yesterdayMillis) / 1000
        }
        // End day filled
        return startTime / 1000 to
                parseDayMillis(toEndOfDayText(endFilled.toString()), FILLED_DATE_TIME) / 1000
    }

    /**
     * Formats the instant as date-time text, swaps the time for 23:59:59 and parses it back,
     * giving the last second of that local day.
     */
    private fun toEndOfDayMillis(yesterdayMillis: Long): Long {
        val dateFormat = SimpleDateFormat(FILLED_DATE_TIME)
        val endTime = toEndOfDayText(dateFormat.format(yesterdayMillis))
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(endTime)
        return calendar.timeInMillis
    }

    /**
     * Keeps the first 10 characters (the day) and appends midnight. A shorter string makes
     * substring throw and is returned unchanged; parseDayMillis then returns 0 for it because its
     * length is not 19.
     */
    private fun toStartOfDayText(dateTime: String): String {
        return try {
            dateTime.substring(0, 10) + START_OF_DAY_TIME
        } catch (e: Exception) {
            dateTime
        }
    }

    /**
     * Same as toStartOfDayText, but appends 23:59:59 so the whole end day is included.
     */
    private fun toEndOfDayText(dateTime: String): String {
        return try {
            dateTime.substring(0, 10) + END_OF_DAY_TIME
        } catch (e: Exception) {
            dateTime
        }
    }

    private fun bindListeners() {
        // Reset clears only the dialog's controls; the shared condition stays as it was unless
        // confirm is pressed afterwards.
        reset_txt.setOnClickListener {
            topicAdapter?.clearChecked()
            authorAdapter?.clearChecked()
            my_subscription_txt.isSelected = false
            my_subscription_txt.setTypeface(null, Typeface.NORMAL)
            start_day_txt.text = ""
            end_day_txt.text = ""
            val properties = mutableMapOf<String, String>()
            UmsEvents.onAction("click_filter_reset", properties)
        }

        sure_txt.setOnClickListener {
            // A section hidden for lack of data has no adapter, so it contributes an empty set.
            val topicIds = topicAdapter?.getCheckedIds() ?: hashSetOf<String>()
            val authorIds = authorAdapter?.getCheckedIds() ?: hashSetOf<String>()
            // Written to the shared condition so the next dialog opens with this selection.
            TodayVM.filterConditionDefault.topicIds = topicIds
            TodayVM.filterConditionDefault.authorIds = authorIds
            TodayVM.filterConditionDefault.mySubscribe = my_subscription_txt.isSelected
            // Stored as local-midnight milliseconds, or 0 for an empty field, which is the form
            // populateFilters reads back.
            TodayVM.filterConditionDefault
                .timestamp =
                    parseDayMillis(
                        start_day_txt.text.toString(),
                        FILLED_DATE
                    ) to parseDayMillis(end_day_txt.text.toString(), FILLED_DATE)

            trackFilter(topicIds, authorIds)
            // Dismissal goes through the activity's UI thread. The callback then gets seconds from
            // getTimestamp rather than the milliseconds stored above.
            dismissOnActivityThread()
            onConfirm?.invoke(
                FilterConditionModel(
                    topicIds,
                    authorIds,
                    my_subscription_txt.isSelected,
                    getTimestamp()
                )
            )
        }

        my_subscription_txt.setOnClickListener {
            // Selected text is drawn bold from its current typeface; deselecting resets to the
            // default typeface at normal weight.
            my_subscription_txt.isSelected = !my_subscription_txt.isSelected
            if (my_subscription_txt.isSelected) {
                my_subscription_txt.setTypeface(
                    my_subscription_txt.typeface,
                    Typeface.BOLD
                )
            } else {
                my_subscription_txt.setTypeface(null, Typeface.NORMAL)
            }
        }

        close_txt.setOnClickListener {
            dismissOnActivityThread()
            UmsEvents.onAction("click_filter_close", mutableMapOf<String, String>())
        }

        topic_gridview.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val topicTxt = view.findViewById<TextView>(R.id.topic_item_txt)
                val topicLL = view.findViewById<LinearLayout>(R.id.topic_item_ll)
                // The item's id is read from its layout's tag; the cast throws if that tag is not
                // a String.
                val topicId = topicLL.tag as String
                topicAdapter?.toggleTopic(topicId, topicTxt, topicLL)
            }

        teacher_gridview.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val teacherTxt = view.findViewById<TextView>(R.id.author_item_txt)
                val teacherLL = view.findViewById<LinearLayout>(R.id.author_item_ll)
                val authorId = teacherLL.tag as String

                authorAdapter?.toggleAuthor(authorId, teacherTxt, teacherLL)
            }

        start_day_txt.setOnClickListener {
            // Start picker: the lower bound is the earliest valid date, and the upper bound is the
            // chosen end day or yesterday.
            val timePickerDialog = TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCancelString(getCancel())
                .setSureString(getSure())
                .setTitleString(getStartDayTitle())
                .setYearString(getYear())
                .setMonthString(getMonth())
                .setDayString(getDay())
                .setCyclic(false)
                .setSeparatorColor(ContextCompat.getColor(context, R.color.separator_secondary))
                .setNormalTextColor(ContextCompat.getColor(context, R.color.label_tertiary))
                .setSelectedTextColor(ContextCompat.getColor(context, R.color.label_primary))
                .setCallback(object : OnTimeSetListener {
                    override fun onTimeSet(timePickerView: TimePickerDialog?, millsecond: Long) {
                        setDateText(start_day_txt, millsecond)
                    }
                })
                .setMinMillis(startTime)

            val endDay = end_day_txt.text
            // Holds the upper bound; it is also the initial wheel position when no start day is
            // chosen yet.
            val yesterday: Long
            if (TextUtils.isEmpty(endDay)) {
                yesterday = yesterdayMillis
                timePickerDialog.setMaxMillis(yesterdayMillis)
            } else {
                yesterday = parseDayMillis(endDay.toString(), FILLED_DATE)
                timePickerDialog.setMaxMillis(parseDayMillis(endDay.toString(), FILLED_DATE))
            }

            if (TextUtils.isEmpty(start_day_txt.text)) {
                timePickerDialog.setCurrentMillis(yesterday)
            } else {
                timePickerDialog.setCurrentMillis(parseDayMillis(start_day_txt.text.toString(), FILLED_DATE))
            }
            // The picker is shown only while the activity reference is present, through its
            // fragment manager.
            activity?.let {
                val fragmentManager = it.supportFragmentManager
                timePickerDialog.build().show(fragmentManager, START_DAY_TITLE)
            }
        }

        end_day_txt.setOnClickListener {
            // End picker: the upper bound is always yesterday, and the lower bound is the chosen
            // start day or the earliest valid date.
            val timePickerDialog = TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCancelString(getCancel())
                .setSureString(getSure())
                .setTitleString(getEndDayTitle())
                .setYearString(getYear())
                .setMonthString(getMonth())
                .setDayString(getDay())
                .setCyclic(false)
                .setSeparatorColor(ContextCompat.getColor(context, R.color.separator_secondary))
                .setNormalTextColor(ContextCompat.getColor(context, R.color.label_tertiary))
                .setSelectedTextColor(ContextCompat.getColor(context, R.color.label_primary))
                .setCallback(object : OnTimeSetListener {
                    override fun onTimeSet(timePickerView: TimePickerDialog?, millsecond: Long) {
                        setDateText(end_day_txt, millsecond)
                    }
                })
                .setMaxMillis(yesterdayMillis)

            val startDay = start_day_txt.text
            // Holds the lower bound; it is also the initial wheel position when no end day is
            // chosen yet.
            val yesterday: Long
            if (TextUtils.isEmpty(startDay)) {
                yesterday = yesterdayMillis
                timePickerDialog.setMinMillis(startTime)
            } else {
                yesterday = parseDayMillis(startDay.toString(), FILLED_DATE)
                timePickerDialog.setMinMillis(parseDayMillis(startDay.toString(), FILLED_DATE))
            }

            if (TextUtils.isEmpty(end_day_txt.text)) {
                timePickerDialog.setCurrentMillis(yesterday)
            } else {
                timePickerDialog.setCurrentMillis(parseDayMillis(end_day_txt.text.toString(), FILLED_DATE))
            }
            activity?.let {
                val fragmentManager = it.supportFragmentManager
                // This reuses the start picker's tag.
                timePickerDialog.build().show(fragmentManager, START_DAY_TITLE)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun setDateText(dateView: TextView, millsecond: Long) {
        val date = Date()
        date.time = millsecond
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateView.text = dateFormat.format(date)
    }

    @SuppressLint("SimpleDateFormat")
    private fun parseDayMillis(dateStr: String, dateFormatStr: String): Long {
        if (TextUtils.isEmpty(dateStr)) {
            return 0L
        }
        if (dateStr.length != dateFormatStr.length) {
            return 0L
        }
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat(dateFormatStr)
        calendar.time = dateFormat.parse(dateStr)
        return calendar.timeInMillis
    }

    /**
     * Sets are reported through their toString form, such as "[a, b]". The subscription flag is
     * always present, while topics, authors and dates are added only when non-empty.
     */
    private fun trackFilter(topicIds: HashSet<String>, authorIds: HashSet<String>) {
        val properties = mutableMapOf<String, String>()
        if (topicIds.size > 0) {
            properties["topic_list"] = topicIds.toString()
        }
        if (authorIds.size > 0) {
            properties["teacher_list"] = authorIds.toString()
        }
        if (my_subscription_txt.isSelected) {
            properties["is_click_sale_course"] = "true"
        } else {
            properties["is_click_sale_course"] = "false"
        }
        if (!TextUtils.isEmpty(start_day_txt.text)) {
            properties["selected_start_date"] = start_day_txt.text.toString()
        }
        if (!TextUtils.isEmpty(end_day_txt.text)) {
            properties["selected_end_date"] = end_day_txt.text.toString()
        }
        properties["category"] = "componment"
        properties["page_name"] = "topic_filter"
        UmsEvents.onAction("click_filter_ensure", properties)
    }

    private fun populateFilters() {
        // The adapters get copies of the stored id sets, so checking grid items leaves the stored
        // sets untouched until confirm replaces them.
        val todayVM = TodayVM.filterConditionDefault

        // A null or empty list hides its section and leaves its adapter null.
        if (topics != null && topics?.isNotEmpty() == true) {
            topicAdapter =
                FilterTopicAdapter(context, topics!!, HashSet(todayVM.topicIds))
            topic_txt.visibility = View.VISIBLE
            topic_gridview.visibility = View.VISIBLE
            topic_gridview.adapter = topicAdapter
            topic_gridview.selector = ColorDrawable(Color.TRANSPARENT)
        } else {
            topic_txt.visibility = View.GONE
            topic_gridview.visibility = View.GONE
        }

        if (authors != null && authors?.isNotEmpty() == true) {
            authorAdapter =
                FilterAuthorAdapter(context, authors!!, HashSet(todayVM.authorIds))
            teacher_txt.visibility = View.VISIBLE
            teacher_gridview.visibility = View.VISIBLE
            teacher_gridview.adapter = authorAdapter
            teacher_gridview.selector = ColorDrawable(Color.TRANSPARENT)
        } else {
            teacher_txt.visibility = View.GONE
            teacher_gridview.visibility = View.GONE
        }
        my_subscription_txt.isSelected = todayVM.mySubscribe

        // A stored 0 marks an open side and shows as an empty field.
        if (todayVM.timestamp.first == 0L) {
            start_day_txt.text = ""
        } else {
            setDateText(start_day_txt, todayVM.timestamp.first)
        }
        if (todayVM.timestamp.second == 0L) {
            end_day_txt.text = ""
        } else {
            setDateText(end_day_txt, todayVM.timestamp.second)
        }
    }

    private fun setupWindow() {
        // The window is anchored to the bottom, full width, with its default decor padding
        // removed.
        setCanceledOnTouchOutside(true)

        window?.apply {
            setWindowAnimations(R.style.bottom_top_aniamtion)
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
        }
        // Posted so that the height is set after layout, at 80% of screen height; for example a
        // 2000 px screen gives 1600 px.
        filter_fl.post {
            val params = filter_fl.layoutParams
            params.height = (ViewUtil.getScreenHeight() * 0.8).toInt()
            filter_fl.layoutParams = params
        }
    }

    /**
     * Dismisses only when the activity is present and not finishing, and only if the dialog is
     * still showing when the UI-thread block runs.
     */
    private fun dismissOnActivityThread() {
        if (activity != null && !activity!!.isFinishing) {
            activity?.runOnUiThread {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }
}
