/*
 * Event for a finished click-and-drag exercise, carrying start and end indices, per-item outcomes
 * and an overall result under its topic string.
 */
package com.liulishuo.vira.exercises.event

import com.liulishuo.sdk.handler.Request2

class ClickAndDragFinishEvent(
    val startIndex: Int,
    val endIndex: Int,
    val detail: List<ItemDetailModal>,
    val result: Boolean
) : Request2(TOPIC) {
    data class ItemDetailModal(
        val text: String,
        val index: Int,
        val result: Boolean
    )

    companion object {
        private const val TOPIC = "event.click.and.drag.finish"
    }
}
