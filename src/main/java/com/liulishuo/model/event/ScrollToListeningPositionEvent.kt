/*
 * Request2 event with a fixed key, carrying src and a Long position to scroll to.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 滚动到某个 position
 */
class ScrollToListeningPositionEvent(val src: String, val position: Long) :
    Request2("event.scroll.to.listening.position") {
    companion object
}
