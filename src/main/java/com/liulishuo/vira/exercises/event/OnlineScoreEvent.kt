/*
 * Event carrying an online speech score and its text, with a status marking error or normal
 * results.
 */
package com.liulishuo.vira.exercises.event

import com.liulishuo.sdk.handler.Request2

class OnlineScoreEvent(
    val score: Int,
    val speechText: String,
    val status: Status
) : Request2(TOPIC) {

    companion object {
        private const val TOPIC = "event.online.score"
    }

    enum class Status {
        ERROR,
        NORMAL
    }
}
