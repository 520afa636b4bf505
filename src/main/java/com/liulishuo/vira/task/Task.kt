/*
 * Pairs a block of work with one TaskRef, a list of dependency refs and a thread flag, all set
 * through chainable calls that return the task itself.
 */
package com.liulishuo.vira.task

class Task(val taskRef: TaskRef, private val block: () -> Unit) {
    val dependencies = mutableListOf<TaskRef>()
    private var onMainThread: Boolean = true

    /**
     * Each ref accepts one runner; reusing it throws.
     */
    init {
        if (taskRef.runner != null) {
            throw IllegalStateException("taskRef has attached another task")
        }
        taskRef.runner = this
    }

    fun execute() {
        block()
    }

    fun dependsOn(vararg taskRef: TaskRef): Task {
        dependencies.addAll(taskRef)
        return this
    }

    fun runAsync(): Task {
        onMainThread = false
        return this
    }

    fun runOnMain(): Task {
        onMainThread = true
        return this
    }

    fun isOnMainThread() = onMainThread
}
