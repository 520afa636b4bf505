/*
 * Event for a tapped option, carrying its value, correctness and index under its own topic.
 */
package com.liulishuo.vira.exercises.event

import com.liulishuo.sdk.handler.Request2

class ClickOptionEvent(
    val value: String,
    val result: Boolean,
    val optionIndex: Int
) : Request2(TOPIC) {
    companion object {
        private const val TOPIC = "event.click.option"
    }
}
