package com.liulishuo.vira.task

class TaskConfig {
    var isEnabled = true
    var listener: ((TaskManager) -> Unit)? = null
        /**
         * Only onStarted sets the listener; a later call replaces the earlier one.
         */
        private set

    // Called with the task manager once it has been started.
    fun onStarted(listener: (TaskManager) -> Unit) {
        this.listener = listener
    }
}
