/*
 * Request2 event with a fixed key, carrying a Long seek position and its JournalType.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.Request2

class SeekPlayGlobalAudioEvent(val position: Long, val journalType: JournalType) :
    Request2("event.seek.play_global_audio") {
    companion object
}
