/*
 * Request2 subclass with a fixed key, carrying a JournalType for the back-to-current journal
 * event.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.Request2

/**
 * Journal 退回到当前页面
 */
class BackToCurrentJournalEvent(private val targetPageType: JournalType) :
    Request2("event.journal.back.to.current") {
    companion object
}
