/*
 * Holds an event name and a callback string for registering a listener.
 */
package com.liulishuo.vira.flutter.center.event.model.web

data class AddEventListenerModel(
    val eventName: String,
    val callback: String
)
