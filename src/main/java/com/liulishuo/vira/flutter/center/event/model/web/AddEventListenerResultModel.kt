/*
 * Wraps the single uniqueId string produced when a listener is added.
 */
package com.liulishuo.vira.flutter.center.event.model.web

data class AddEventListenerResultModel(
    val uniqueId: String
)
