/*
 * Request2 event with a fixed name that carries the book and chapter ids of a finished chapter.
 */
package com.liulishuo.vira.book.event

import com.liulishuo.sdk.handler.Request2

class FinishChapterEvent(val bookId: String, val chapterId: String) : Request2(EVENT_NAME) {
    companion object {
        const val EVENT_NAME = "event.finish.chapter"
    }
}
