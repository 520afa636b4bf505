/*
 * Holds a task's description, volatile lifecycle state, start and end listener sets, timestamps
 * and assigned Task; isCompleted is true only once state equals STATE_COMPLETED.
 */
package com.liulishuo.vira.task

import java.util.concurrent.CopyOnWriteArraySet

open class TaskRef(val description: String) {
    companion object {
        const val STATE_INIT = 0
        const val STATE_COMPLETED = 2
    }

    @Volatile
    var state = STATE_INIT

    val startCallbacks = CopyOnWriteArraySet<()->Unit>()
    fun addOnStartListener(block: ()->Unit) {
        startCallbacks.add(block)
    }
    val endCallbacks = CopyOnWriteArraySet<()->Unit>()
    var startTime : Long = -1
    var endTime : Long = -1
    var runner : Task? = null

    val isCompleted : Boolean
    get() = state == STATE_COMPLETED
}
