/*
 * Collects a block, run mode and dependency refs that createTask turns into a Task for a given
 * ref; defaults are main thread and no dependencies.
 */
package com.liulishuo.vira.task

class TaskBuilder {
    private var block: (() -> Unit)? = null
    private var taskRefs: Array<out TaskRef> = emptyArray()
    private var runMode: RunMode = RunMode.Main

    fun setBlock(block: () -> Unit) {
        this.block = block
    }

    fun setRunMode(runMode: RunMode) {
        this.runMode = runMode
    }

    fun setTaskRefs(vararg taskRefs: TaskRef) {
        this.taskRefs = taskRefs
    }

    fun createTask(taskRef: TaskRef): Task {
        // The block is read when the task runs, so a later setBlock still applies; null does
        // nothing.
        return Task(taskRef, {
            block?.invoke()
        }).apply {
            when (runMode) {
                RunMode.Async -> runAsync()
                RunMode.Main -> runOnMain()
            }
            dependsOn(*taskRefs)
        }
    }
}
