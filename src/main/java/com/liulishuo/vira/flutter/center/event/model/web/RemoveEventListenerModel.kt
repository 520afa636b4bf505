/*
 * Identifies a listener to remove by its event name and uniqueId.
 */
package com.liulishuo.vira.flutter.center.event.model.web

data class RemoveEventListenerModel(
    val eventName: String,
    val uniqueId: String
)
