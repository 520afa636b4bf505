/*
 * Request2 event carrying an optional key-value map for playing journal audio.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 播放journal
 */
class PlayAudioJournalEvent(val map: Map<String, Any>?) : Request2("event.journal.play_audio") {
    companion object
}
