package com.liulishuo.model.book

/**
 * One subtitle line of a book's audio; start and end are in seconds.
 */
data class SubTitleModel(val text: String, val start: Double, val end: Double) {
    fun startInMilliseconds(): Long = (start * 1000).toLong()

    fun endInMilliseconds(): Long = (end * 1000).toLong()
}
