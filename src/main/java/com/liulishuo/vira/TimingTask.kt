/*
 * A task that, once started, reports its description, start and end times to the startup timer.
 */
package com.liulishuo.vira

import com.liulishuo.ui.utils.StartupTimer
import com.liulishuo.vira.task.TaskRef

open class TimingTask(des: String) : TaskRef(des) {
    init {
        addOnStartListener {
            StartupTimer.notifyInitTaskFinished(description, startTime, endTime)
        }
    }
}
