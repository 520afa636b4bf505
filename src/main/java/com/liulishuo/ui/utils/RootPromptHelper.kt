/*
 * Starts the root check once. Only the call that raises the shared atomic counter to 1 hands
 * RootPromptTask to the IO scheduler, and later calls just increment it.
 */
package com.liulishuo.ui.utils

import android.content.Context
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import java.util.concurrent.atomic.AtomicInteger

object RootPromptHelper {

    private val count = AtomicInteger(0)

    /**
     * 如果被 Root 了，显示提示（只执行一次）
     */
    fun showRootPrompt(context: Context) {
        if (count.incrementAndGet() <= 1) {
            DefaultRxSchedulers.getIoScheduler().scheduleDirect(RootPromptTask(context))
        }
    }

}
