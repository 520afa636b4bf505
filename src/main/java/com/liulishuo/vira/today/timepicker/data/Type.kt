/*
 * Enum with one constant, so YEAR_MONTH_DAY is the only possible value.
 */
package com.liulishuo.vira.today.timepicker.data

enum class Type {
    YEAR_MONTH_DAY
}
