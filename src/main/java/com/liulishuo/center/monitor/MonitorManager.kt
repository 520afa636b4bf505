/*
 * Hands out the one MonitorListener; with the type fixed to THANOS, getMonitor always returns the
 * same lazily created ThanosMonitor.
 */
package com.liulishuo.center.monitor

object MonitorManager{
    private val monitorType = MonitorType.THANOS
    private val mThanosMonitor by lazy {
        ThanosMonitor()
    }

    fun getMonitor(): MonitorListener{
        return when (monitorType){
            MonitorType.THANOS -> mThanosMonitor
        }
    }
}
