/*
 * Event asking for origin audio playback; the flag defaults to false when omitted.
 */
package com.liulishuo.vira.exercises.event

import com.liulishuo.sdk.handler.Request2

class PlayOriginAudioEvent(
    val origin: Boolean = false
) : Request2(TOPIC) {

    companion object {
        private const val TOPIC = "event.play.origin.audio"
    }
}
