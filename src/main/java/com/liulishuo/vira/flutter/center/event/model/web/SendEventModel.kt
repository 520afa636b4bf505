/*
 * Carries an event name with a nullable parameter map to send.
 */
package com.liulishuo.vira.flutter.center.event.model.web

data class SendEventModel(
    val eventName: String,
    val params: Map<String, Any>?
)
