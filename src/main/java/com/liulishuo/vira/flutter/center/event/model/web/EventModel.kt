/*
 * Pairs an event name with an optional, nullable parameter map.
 */
package com.liulishuo.vira.flutter.center.event.model.web

data class EventModel(val eventName: String, val params: Map<String, Any>?)
