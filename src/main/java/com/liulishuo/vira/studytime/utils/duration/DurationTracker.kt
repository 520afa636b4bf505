/*
 * Keeps a running total of session durations per token in a concurrent map: track adds to it,
 * getDuration reads it and remove drops it.
 */
package com.liulishuo.vira.studytime.utils.duration

import com.liulishuo.vira.studytime.db.entity.SessionEntity
import java.util.concurrent.ConcurrentHashMap

object DurationTracker {

    private val durations = ConcurrentHashMap<String, Long>()

    fun track(token: String, sessionEntity: SessionEntity) {
        accumulate(token, sessionEntity.duration)
    }

    private fun accumulate(token: String, duration: Long) {
        // A new token starts from 0; durations 300 then 200 leave 500.
        durations[token] = duration + (durations[token] ?: 0)
    }

    fun getDuration(token: String): Long {
        return durations[token] ?: 0
    }

    fun remove(token: String) {
        durations.remove(token)
    }

}
