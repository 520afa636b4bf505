/*
 * Holds a replaceable global log sink, and masks phone numbers for display by dropping a leading
 * plus sign and a known country code, then hiding up to four digits ahead of the last four.
 */
package com.liulishuo.russell.ui

var logger: (tag: String, message: String) -> Unit = { _, _ -> }

fun String.formatPhoneNumber(): String {
    return maskPhoneNumber()
}

fun createLogger(tag: String): (message: String) -> Unit {
    // This captures the sink as it is now, so assigning logger later does not affect loggers that
    // were already created.
    val logger = logger
    return { message ->
        logger(tag, message)
    }
}

private fun String.maskPhoneNumber(): String {
    val phone = if (startsWith("+")) {
        substring(1)
    } else {
        this
    }
    // This takes the first code in list order whose digits start the number.
    val countryCode = CountryCodes.all().find {
        phone.startsWith(it.code.toString())
    }
    val phoneWithoutCC = if (countryCode != null) {
        phone.substring(countryCode.code.toString().length)
    } else {
        phone
    }

    val phoneMaskLength = 4

    // For example, if code 86 matches "+8613812345678", the rest has length 11, so maskEnd is 7
    // and maskStart is 3, which gives "+86 138****5678".
    val maskEnd = (phoneWithoutCC.length - phoneMaskLength).coerceAtLeast(0)
    val maskStart = (maskEnd - phoneMaskLength).coerceAtLeast(0)

    return "${countryCode?.let { "+${it.code} " } ?: ""}" +
        phoneWithoutCC.replaceRange(maskStart until maskEnd, "*".repeat(maskEnd - maskStart))
}
