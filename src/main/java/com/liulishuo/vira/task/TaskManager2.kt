/*
 * Gathers a TaskConfig and a list of tasks through builder lambdas, then runTasks passes each task
 * in insertion order to a new TaskManager, starts it and invokes the onStarted listener
 * afterwards. Configuration or tasks added after runTasks are not used by that run. The
 * for…Process helpers run their block at once, with the current process name, only when the filter
 * accepts it.
 */
package com.liulishuo.vira.task

import android.app.Application

class TaskManager2(val app: Application) {
    private var config = TaskConfig()
    private val tasks : MutableList<Task> = ArrayList()

    fun configure(block: TaskConfig.() -> Unit) {
        config.block()
    }

    fun addTask(taskRef: TaskRef, block: TaskBuilder.() -> Unit) {
        val b = TaskBuilder()
        b.block()
        tasks.add(b.createTask(taskRef))
    }

    fun forAllProcesses(block: ProcessInfo.() -> Unit) {
        forProcess({_ -> true}, block)
    }

    fun forMainProcess(block: ProcessInfo.() -> Unit) {
        forProcess({ProcessUtils.isMainProcess(app)}, block)
    }

    fun forOtherProcesses(block: ProcessInfo.() -> Unit) {
        forProcess({!ProcessUtils.isMainProcess(app)}, block)
    }

    fun forProcess(filter: (String) -> Boolean, block: ProcessInfo.() -> Unit) {
        val processName = ProcessUtils.getCurrentProcessName(app)
        if (filter(processName)) {
            val info = ProcessInfo(processName)
            info.block()
        }
    }

    fun runTasks() {
        val manager = TaskManager(config.isEnabled)
        for (task in tasks) {
            manager.addTask(task)
        }
        manager.start()
        config.listener?.invoke(manager)
    }

}
