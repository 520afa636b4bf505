/*
 * Tracks the running chapter id in a LimitedLinkedBlockingDeque of limit 1, written by push and
 * read by peek.
 */
package com.liulishuo.vira.book.utils

object ChapterTaskTracker {
    private val runningChapterTask = LimitedLinkedBlockingDeque<String>(1)

    fun pushRunningChapter(chapterId: String) {
        runningChapterTask.push(chapterId)
    }

    fun peekRunningChapter(): String {
        return runningChapterTask.peek()
    }
}
