/*
 * For an audio source and a time in milliseconds, finds the sentence playing at that moment and
 * scrolls to its first and last lines. Nothing happens if the sentence or either line is missing.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.vira.book.utils.ListeningSentenceHelper

internal class SentenceScrollAction(
    private val activity: BookReadingPlanActivity
) : (String, Long) -> Unit {
    override fun invoke(src: String, msec: Long) {
        ListeningSentenceHelper.findSentenceAt(src, msec)?.let {
            it.containLines?.first() to it.containLines?.last()
        }?.run {
            runIfBothNotNull(first, second, ScrollToPositionLinesAction(activity))
        }
    }
}
