/*
 * Request2 event carrying book and chapter ids; only chapterId is publicly readable.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 章节切换了
 */
class NavigateToChapterEvent(private val bookId: String, val chapterId: String) : Request2("event.navigate.to.chapter") {
    companion object
}
