/*
 * Payload-free Request2 event whose fixed key signals that an exercise started.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 开始练习了
 */
class StartExerciseEvent : Request2("event.start.exercise") {
    companion object
}
