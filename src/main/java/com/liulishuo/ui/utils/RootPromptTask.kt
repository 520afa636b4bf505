/*
 * A Runnable that shows the root_prompt toast when RootDetector.isRooted() reports true. Any
 * Throwable from the check or the toast is swallowed, so the scheduler never sees an error.
 */
package com.liulishuo.ui.utils

import android.content.Context
import com.liulishuo.env_inspector.RootDetector
import com.liulishuo.ui.Resources2
import com.liulishuo.ui.toast.ToastHelper

internal class RootPromptTask(private val context: Context) : Runnable {

    override fun run() {
        try {
            if (RootDetector.isRooted()) {
                ToastHelper.showResText(context, Resources2.string.root_prompt)
            }
        } catch (th: Throwable) {
            // ignore
        }

    }


}
