package com.liulishuo.vira.book.utils

import kotlin.math.pow

object DecimalFormatter {
    /**
     * number / divisor, fraction truncated to [decimalLimit] digits;
     * only the integer part is returned when the truncated fraction is 0 or shorter than [decimalLimit].
     */
    fun formatDecimal(number: Int, divisor: Int, decimalLimit: Int): String {
        val int = number / divisor
        val remainder = number % divisor
        // For 7/3 with limit 2, the remainder is 1 and the scale is 100/3 = 33, giving "2.33". For
        // 1/40 the scale is 2, so the result is "0". A divisor of 0 throws.
        val scale = remainder * (10.0.pow(decimalLimit)).toInt() / divisor
        return if (scale != 0 && scale.toString().length >= decimalLimit) {
            int.toString() + "." + scale.toString().substring(0, decimalLimit)
        } else {
            int.toString()
        }
    }
}
