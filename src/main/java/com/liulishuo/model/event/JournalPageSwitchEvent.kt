/*
 * Request2 event with a fixed key, publicly exposing the JournalType of the page switched to.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.Request2

/**
 * Journal 页面切换了
 */
class JournalPageSwitchEvent(val targetPageType: JournalType) :
    Request2("event.journal.page.switch") {
    companion object
}
