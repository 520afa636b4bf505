/*
 * Returns the text of two providers, read anew on each property access.
 */
package com.liulishuo.ui.utils

data class ContentFactory(private val singleLine: TextProvider, private val whole: TextProvider) {
    val singleLineText: String
        get() = singleLine.text

    val wholeText: String
        get() = whole.text
}
