/*
 * Single-method callback that gets a nullable TimePickerDialog and a Long.
 */
package com.liulishuo.vira.today.timepicker.listener

import com.liulishuo.vira.today.timepicker.TimePickerDialog

interface OnTimeSetListener {
    fun onTimeSet(timePickerView: TimePickerDialog?, millsecond: Long)
}
