/*
 * Event published when recording starts or ends, with the phase given by its Type value.
 */
package com.liulishuo.vira.exercises.event

import com.liulishuo.sdk.handler.Request2

class RecordStatusChangeEvent(
    val type: Type
) : Request2(TOPIC) {

    enum class Type {
        START,
        END
    }

    companion object {
        private const val TOPIC = "event.record.status.change"
    }
}
