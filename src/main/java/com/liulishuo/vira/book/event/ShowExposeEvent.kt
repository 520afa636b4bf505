/*
 * Request2 event with no data, identified by a fixed statistics expose name.
 */
package com.liulishuo.vira.book.event

import com.liulishuo.sdk.handler.Request2

class ShowExposeEvent : Request2(EVENT_NAME) {
    companion object {
        const val EVENT_NAME = "event.statistics.show.expose"
    }
}
