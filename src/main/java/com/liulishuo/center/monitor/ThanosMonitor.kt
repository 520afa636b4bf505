/*
 * Reports a monitored error by logging its tag, code and description at info level, then passing
 * the same values to ThanosApi2's listener.
 */
package com.liulishuo.center.monitor

import com.liulishuo.logging.Logger
import com.liulishuo.thanossdk.api.ThanosApi2

class ThanosMonitor : MonitorListener{
    override fun onEvent(tag: String, errorCode: Int, errorDescription: String) {
        Logger.logInfo(tag, "errorCode: $errorCode, errorDescription: $errorDescription")
        ThanosApi2.listener.reportError(tag, errorCode, errorDescription)
    }
}
