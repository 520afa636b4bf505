/*
 * Request2 event with a fixed name and no data, for failed iplus word fetches.
 */
package com.liulishuo.vira.book.event

import com.liulishuo.sdk.handler.Request2

class FetchIplusWordFailedEvent : Request2(EVENT_NAME) {
    companion object {
        const val EVENT_NAME = "fetch.iplus.word.failed.event"
    }
}
