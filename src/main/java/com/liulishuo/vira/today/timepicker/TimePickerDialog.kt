/*
 * Builds a year, month and day wheel dialog in code, configured through the nested Builder, whose
 * build() attaches itself. One Calendar holds the selection: onCreateView clamps the starting time
 * into range, and each wheel change runs onPicked to rebuild and clamp the date. bindPickers then
 * narrows each wheel to what the min and max allow. Cancel only dismisses the dialog.
 */
package com.liulishuo.vira.today.timepicker

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.liulishuo.vira.today.timepicker.data.Type
import com.liulishuo.vira.today.timepicker.listener.OnTimeSetListener
import java.util.Calendar

/**
 * Bottom picker of one day between minMillis and maxMillis; sure hands the chosen day's millis to
 * the callback.
 */
class TimePickerDialog : DialogFragment() {
    /**
     * Replaced by Builder.build; a dialog made with the bare constructor keeps these defaults.
     */
    private var builder = Builder()
    /**
     * The single copy of the selection. Only its date fields are ever set, so the millis sent to
     * the callback keep the time of day that came from currentMillis or a clamp.
     */
    private val calendar = Calendar.getInstance()
    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var dayPicker: NumberPicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // coerceIn throws IllegalArgumentException when minMillis is after maxMillis, so the range
        // must be valid before the view is created.
        calendar.timeInMillis = builder.currentMillis.coerceIn(builder.minMillis, builder.maxMillis)
        val bar = LinearLayout(context).apply {
            addView(textView(builder.cancelString) { dismiss() })
            addView(textView(builder.titleString, null).apply { gravity = Gravity.CENTER })
            addView(textView(builder.sureString) {
                builder.callback?.onTimeSet(this@TimePickerDialog, calendar.timeInMillis)
                dismiss()
            })
        }
        // The wheels must exist before bindPickers runs, because it reads all three lateinit
        // fields.
        yearPicker = picker()
        monthPicker = picker()
        dayPicker = picker()
        val wheels = LinearLayout(context).apply {
            addView(yearPicker, wheelParams())
            addView(monthPicker, wheelParams())
            addView(dayPicker, wheelParams())
        }
        bindPickers()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(View(context).apply { setBackgroundColor(builder.separatorColor) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
            addView(wheels)
        }
    }

    /**
     * A null onClick marks the title: width 0 and weight 1 make it fill the space the two buttons
     * leave, while the buttons keep weight 0. The padding is 32 raw pixels.
     */
    private fun textView(text: String, onClick: (() -> Unit)?) = TextView(context).apply {
        this.text = text
        setTextColor(builder.selectedTextColor)
        setPadding(32, 32, 32, 32)
        layoutParams = LinearLayout.LayoutParams(if (onClick == null) 0 else LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, if (onClick == null) 1f else 0f)
        onClick?.let { click -> setOnClickListener { click() } }
    }

    /**
     * Width 0 and weight 1 give each wheel an equal third of the row.
     */
    private fun wheelParams() = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

    private fun picker() = NumberPicker(context).apply {
        wrapSelectorWheel = builder.cyclic
        // Any wheel change reruns onPicked, which rebinds all three wheels.
        setOnValueChangedListener { _, _, _ -> onPicked() }
    }

    private fun onPicked() {
        // Day 1 is set before the year and month so that a long month never rolls over. For
        // example, from day 31 of month 1, choosing month 2 first gives day 1 of month 2, and then
        // the day is clamped to that month's actual maximum, 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, yearPicker.value)
        calendar.set(Calendar.MONTH, monthPicker.value - 1)
        calendar.set(Calendar.DAY_OF_MONTH, dayPicker.value.coerceAtMost(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // Catches wheel values left over from an older range. For example, if max falls in month 3
        // and the year wheel moves to max's year while month 4 is shown, the date becomes
        // maxMillis itself.
        calendar.timeInMillis = calendar.timeInMillis.coerceIn(builder.minMillis, builder.maxMillis)
        bindPickers()
    }

    /**
     * For example, with min on day 10 of month 3 and the selection in that same month and year,
     * the month wheel runs from 3 and the day wheel from 10 to the month's last day. Any year
     * other than min's or max's shows months 1 to 12.
     */
    private fun bindPickers() {
        val min = Calendar.getInstance().apply { timeInMillis = builder.minMillis }
        val max = Calendar.getInstance().apply { timeInMillis = builder.maxMillis }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        bind(yearPicker, min.get(Calendar.YEAR), max.get(Calendar.YEAR), year, builder.yearString)
        bind(monthPicker,
                if (year == min.get(Calendar.YEAR)) min.get(Calendar.MONTH) + 1 else 1,
                if (year == max.get(Calendar.YEAR)) max.get(Calendar.MONTH) + 1 else 12,
                month + 1, builder.monthString)
        bind(dayPicker,
                if (year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH)) min.get(Calendar.DAY_OF_MONTH) else 1,
                if (year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH)) max.get(Calendar.DAY_OF_MONTH) else calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), builder.dayString)
    }

    private fun bind(picker: NumberPicker, min: Int, max: Int, value: Int, unit: String) {
        // The labels are cleared first so the old array never has to fit the new range while min
        // and max change. The new array then has exactly max - min + 1 entries.
        picker.displayedValues = null
        picker.minValue = min
        picker.maxValue = max
        // Each label is the number followed by the unit text, so 5 with unit u shows as 5u.
        picker.displayedValues = (min..max).map { "$it$unit" }.toTypedArray()
        picker.value = value
    }

    class Builder {
        internal var type = Type.YEAR_MONTH_DAY
        internal var cancelString = ""
        internal var sureString = ""
        internal var titleString = ""
        internal var yearString = ""
        internal var monthString = ""
        internal var dayString = ""
        internal var cyclic = true
        /**
         * Color ints default to 0, which is fully transparent, so the text and separator stay
         * invisible until a color is set.
         */
        internal var separatorColor = 0
        internal var normalTextColor = 0
        internal var selectedTextColor = 0
        internal var callback: OnTimeSetListener? = null
        /**
         * By default the range runs from epoch 0 to the time the builder was created, and the
         * start point is that same time.
         */
        internal var minMillis = 0L
        internal var maxMillis = System.currentTimeMillis()
        internal var currentMillis = System.currentTimeMillis()

        fun setType(type: Type) = apply { this.type = type }
        fun setCancelString(cancel: String) = apply { cancelString = cancel }
        fun setSureString(sure: String) = apply { sureString = sure }
        fun setTitleString(title: String) = apply { titleString = title }
        fun setYearString(year: String) = apply { yearString = year }
        fun setMonthString(month: String) = apply { monthString = month }
        fun setDayString(day: String) = apply { dayString = day }
        fun setCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
        fun setSeparatorColor(color: Int) = apply { separatorColor = color }
        fun setNormalTextColor(color: Int) = apply { normalTextColor = color }
        fun setSelectedTextColor(color: Int) = apply { selectedTextColor = color }
        fun setCallback(listener: OnTimeSetListener) = apply { callback = listener }
        fun setMinMillis(millis: Long) = apply { minMillis = millis }
        fun setMaxMillis(millis: Long) = apply { maxMillis = millis }
        fun setCurrentMillis(millis: Long) = apply { currentMillis = millis }

        /**
         * The builder is shared, not copied, so setter calls made on it later still reach this
         * dialog until its view is built.
         */
        fun build() = TimePickerDialog().also { it.builder = this }
    }
}
