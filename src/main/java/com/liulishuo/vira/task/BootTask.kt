/*
 * Creates a TaskManager2 for this Application, lets the block configure it, then calls runTasks.
 */
package com.liulishuo.vira.task

import android.app.Application

fun Application.bootTaskStart(block: TaskManager2.() -> (Unit)) {
    TaskManager2(this)
            .apply {
                block(this)
            }
            .runTasks()
}
