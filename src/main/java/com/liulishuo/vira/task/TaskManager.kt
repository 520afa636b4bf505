/*
 * Runs tasks in dependency order: start wires callbacks on each TaskRef so a task is dispatched
 * once all its dependency refs are completed, with empty head and tail tasks marking the beginning
 * and end. Main-thread tasks are queued and run by the thread calling start, which blocks until
 * the tail's marker arrives; async tasks go to a fixed-size pool. Callback runnables are posted to
 * a dedicated HandlerThread.
 */
package com.liulishuo.vira.task

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TaskManager(private val debugMode: Boolean) {

    private val tasks = mutableListOf<Task>()
    private var isComplete = false

    /**
     * One thread per processor, e.g. 8 on 8 cores; the unbounded queue makes extra async tasks
     * wait instead of being rejected.
     */
    private val poolSize = Runtime.getRuntime().availableProcessors()
    private val executor = ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(), TaskThreadFactory())

    private val headRef = TaskRef("head")
    /**
     * Head and tail default to the main thread, so they run in start's loop.
     */
    private val headTask = Task(headRef, {}) // deliberately be an empty task

    private val tailRef = TaskRef("tail")
    private val tailTask = Task(tailRef, {}) // deliberately be an empty task

    /**
     * Holds main-thread task runnables and the stop marker, taken one at a time by start's loop.
     */
    private val dispatchQueue = LinkedBlockingQueue<Runnable>()
    private val dispatchedTasks = HashSet<Task>()

    /**
     * Started in init, so each manager owns a running thread from construction until start
     * finishes.
     */
    private val dispatchThread = HandlerThread("TaskManagerDispatchThread")
    private val dispatchHandler: Handler

    var startTime = -1L
        private set
    var endTime = -1L
        private set

    init {
        dispatchThread.start()
        dispatchHandler = Handler(dispatchThread.looper)
    }

    fun addTask(task: Task) {
        tasks.add(task)
    }

    fun start() {
        startTime = SystemClock.elapsedRealtime()

        if (debugMode) {
            logDependencyChains()
        }

        // A -> B indicate that A depends on B, A has to wait unit B gets completed
        for (task in tasks) {
            if (task.dependencies.isEmpty()) {
                // connect Head only when first task has no further dependencies
                headRef.addOnStartListener {
                    dispatch(task)
                }
            } else {
                // Only the check that finds all refs completed dispatches; e.g. A on B and C: B's
                // callback sees C pending and skips, C's dispatches A.
                for (taskRef in task.dependencies) {
                    taskRef.addOnStartListener {
                        // A depends on B, A waits for B gets complete
                        if (task.dependencies.all { it.isCompleted }) {
                            dispatch(task)
                        }
                    }
                }
            }

            // Each task's own ref also checks whether every task is completed, releasing the tail.
            task.taskRef.addOnStartListener {
                if (tasks.all { it.taskRef.isCompleted }) {
                    // Tail only be dispatched when all tasks get complete
                    dispatch(tailTask)
                }
            }
        }

        if (tasks.isEmpty()) {
            // With no tasks, the head leads straight to the tail so start still ends.
            headRef.addOnStartListener {
                dispatch(tailTask)
            }
        }

        // mark manager complete when Tail runs
        tailRef.addOnStartListener {
            // The marker runs on the loop thread and sets isComplete, so the loop exits on its
            // next check.
            dispatchQueue.put(object : Runnable {
                override fun run() {
                    isComplete = true
                }
            })
        }

        // trigger the start of the whole process
        postToHandler(object : Runnable {
            override fun run() {
                // The head is dispatched on the handler thread while this thread enters the loop.
                dispatch(headTask)
            }
        })

        // Manager runs in a loop-event model
        while (true) {
            if (isComplete) {
                break
            }

            // Blocks until a main-thread runnable or the stop marker is queued.
            val runnable = dispatchQueue.take()
            runnable.run() // run directly
        }

        // shutdown lets already queued async work finish but accepts no new runnables.
        dispatchThread.quit()
        executor.shutdown()

        endTime = SystemClock.elapsedRealtime()
    }

    private fun dispatch(task: Task) {
        // All tasks are end up here, once each
        if (!dispatchedTasks.add(task)) return
        val runnable = object : Runnable {
            override fun run() {
                // Sets state 1 and posts the end callbacks before the block runs, then marks the
                // ref completed and posts its start callbacks.
                task.taskRef.state = 1
                notifyComplete(task.taskRef)

                task.taskRef.startTime = SystemClock.elapsedRealtime()
                task.execute()
                task.taskRef.endTime = SystemClock.elapsedRealtime()

                task.taskRef.state = TaskRef.STATE_COMPLETED
                notifyStart(task.taskRef)
            }
        }

        // Main-thread tasks run in start's loop; others run on the pool.
        if (task.isOnMainThread()) {
            enqueueDispatch(runnable)
        } else {
            executeAsync(runnable)
        }
    }

    private fun notifyStart(taskRef: TaskRef) {
        for (block in taskRef.startCallbacks) {
            postToHandler(StartBlockRunnable(block = block))
        }
        taskRef.startCallbacks.clear()
    }

    private fun notifyComplete(taskRef: TaskRef) {
        for (block in taskRef.endCallbacks) {
            postToHandler(CompleteBlockRunnable(block = block))
        }
        taskRef.endCallbacks.clear()
    }

    private fun postToHandler(runnable: Runnable) {
        // invoke callbacks on Handler's thread
        dispatchHandler.post(runnable)
    }

    private fun enqueueDispatch(runnable: Runnable) {
        // enqueue the runnable, which will be fetched and run on manager's thread
        dispatchQueue.put(runnable)
    }

    private fun executeAsync(runnable: Runnable) {
        // execute the runnable on a worker thread
        executor.execute(runnable)
    }

    /**
     * Walks depth-first along dependencies and logs, per starting task, its longest chain to a
     * task without dependencies; with A on B, B on C and A on C it keeps A-B-C. It throws on a
     * cycle or an unattached ref, checks made only in debug mode.
     */
    private fun logDependencyChains() {

        val visitedNode = mutableListOf<Task>()

        val taskMap = hashMapOf<Task, List<Task>>()

        fun visit() {

            val currentRoot = visitedNode.last()
            val root = visitedNode.first()

            if (currentRoot.dependencies.isEmpty()) {
                val pathList = taskMap[root] ?: listOf()
                if (pathList.size < visitedNode.size) {
                    taskMap[root] = visitedNode.toList()
                }
                return
            }

            for (taskRef in currentRoot.dependencies) {
                val task = taskRef.runner
                        ?: throw IllegalArgumentException("taskRef ${taskRef.description}  no task attached ")

                if (visitedNode.contains(task)) {
                    // cycle exit
                    throw IllegalArgumentException("cycle dependent exit ${visitedNode.map { it.taskRef.description }.joinToString("-")}")
                }

                visitedNode.add(task)

                visit()

                visitedNode.remove(task)
            }

        }

        for (task in tasks) {
            visitedNode.add(task)

            visit()

            visitedNode.remove(task)
        }

        for (entry in taskMap.entries) {
            Log.d("TaskManager", "dependent chain ${entry.key.taskRef.description}: ${entry.value.map { it.taskRef.description }.joinToString("-")}")
        }

    }

    class TaskThreadFactory : ThreadFactory {
        private val mCount = AtomicInteger(1)
        override fun newThread(r: Runnable?): Thread {
            return Thread(r, "TaskManager Thread #${mCount.getAndIncrement()}")
        }
    }

    private class StartBlockRunnable(private val block: () -> Unit) : Runnable {
        override fun run() {
            block()
        }
    }

    private class CompleteBlockRunnable(private val block: () -> Unit) : Runnable {
        override fun run() {
            block()
        }
    }
}
