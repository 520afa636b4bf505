/*
 * Each setup call points the push library's Logger at a new HavokLogger.
 */
package com.liulishuo.vira.notification.log

import android.content.Context
import com.liulishuo.havok.Logger

object PushLogSetup {

    fun setup(context: Context) {
        Logger.setDelegate(HavokLogger())
    }
}
