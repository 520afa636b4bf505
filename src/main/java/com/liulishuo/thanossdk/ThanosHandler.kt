/*
 * Runs calls into the native Thanos logging layer on one background HandlerThread, so callers on
 * any thread only post message codes. postMessage and postMessageDelayed go through a
 * single-thread executor before enqueuing, which keeps posts in call order, and handleMessage then
 * runs each code on the handler thread. Timer and force uploads schedule the next heartbeat before
 * fetching. Uploads are put off while ApiCallCounter is non-zero, and idleCallback reposts
 * FORCE_UPLOAD once it is idle. INIT_THANOS sets the callback's enabled flag that every upload
 * path checks, and STOP destroys the native layer and ends the thread.
 */
package com.liulishuo.thanossdk

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.liulishuo.thanossdk.api.ThanosApi2
import com.liulishuo.thanossdk.network.ThanosNetworkClient
import com.liulishuo.thanossdk.thanosnative.ThanosNative
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 由于 thanos API能在多线程环境下调用，而某些调用会有顺序要求，
 * 故把要调用的 API 封装为 Message，
 * 调用者通过 postMessage 通知自己，从而避免在多线程环境下同步。
 */
class ThanosHandler(
    private val config: SettingsStore,
    private val network: ThanosNetworkClient
) : Handler.Callback {
    private val TAG = "ThanosHandler"

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        const val INIT_THANOS = 1000

        const val PROACTIVE_UPLOAD = 1002
        const val TIMER_UPLOAD = 1003
        const val FORCE_UPLOAD = 1004
        const val STOP = 1005

        const val DELETE_FILE = 1006
        const val DELETE_ALL = 1007
    }

    /**
     * The thread name includes this instance's hashCode, so each ThanosHandler gets its own
     * thread, which is started in init.
     */
    private val handlerThread = HandlerThread("thanos-" + hashCode())
    /**
     * Built lazily, so the looper is requested only after init has started the thread;
     * HandlerThread.getLooper waits until the looper is ready.
     */
    private val handler by lazy { Handler(handlerThread.looper, this) }
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    init {
        handlerThread.start()
    }

    private fun createMessage(what: Int, obj: Any?): Message {
        val message = handler.obtainMessage(what)
        message.obj = obj
        return message
    }

    fun postMessage(what: Int, obj: Any? = null) {
        // Each post passes through a single-threaded executor before reaching the queue, so
        // separate calls are queued in the order they were made.
        executor.execute {
            val msg = createMessage(what, obj)
            handler.sendMessage(msg)
        }
    }

    private fun postMessageDelayed(what: Int, delaySeconds: Long) {
        executor.execute {
            val msg = createMessage(what, null)
            // The delay is given in seconds and converted to milliseconds, e.g. 5 becomes 5000 ms.
            handler.sendMessageDelayed(msg, delaySeconds * 1000)
        }
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg == null) {
            return false
        }
        when (msg.what) {
            INIT_THANOS -> {
                @Suppress("UNCHECKED_CAST")
                val pair = msg.obj as Pair<String?, Int>
                val ret = try {
                    val logDir = pair.first
                    // 在初始化之前，检查日志目录是否存在
                    if (logDir == null || !File(logDir).exists()) {
                        false
                    }
                    // 在初始化之前，检查日志目录所在的磁盘 则预留可用 100M空间
                    else if (File(logDir).usableSpace <= 100 * 1024 * 1024) {
                        // 100 * 1024 * 1024 is 104,857,600 bytes, and init is refused unless
                        // usable space is strictly greater than that.
                        false
                    } else {
                        val deviceCategory = pair.second
                        // Native init counts as successful only when it returns 0; the valid-time
                        // interval from config is narrowed to Int.
                        ThanosNative.thanosInit(
                            logDir,
                            deviceCategory,
                            (ThanosConfig.read(config, ThanosConfig.logFileValidTimeInterval)).toInt()
                        ) == 0
                    }
                } catch (e: Exception) {
                    // Any exception from the file checks or native init counts as a failed init.
                    false
                }
                ThanosSelfLog.logVerbose(TAG) { "Result = $ret" }
                // The init result becomes the enabled state that the upload handlers and public
                // entry points test; if there is no callback, it is dropped.
                ThanosApi2.callback?.setEnabled(ret)
            }
            FORCE_UPLOAD, TIMER_UPLOAD -> {
                ThanosSelfLog.logVerbose(TAG) {
                    "FETCH_LOGFILE_BY_DELAYED or FETCH_LOGFILE_BY_TIMER, msg what = ${msg.what}"
                }
                if (ThanosConfig.read(config, ThanosConfig.needStop)) {
                    return false
                }
                if (ThanosConfig.read(config, ThanosConfig.needStopHeartbeat)) {
                    return false
                }
                if (ThanosApi2.callback?.isForeground() != true) {
                    return false
                }
                if (ThanosApi2.callback?.isEnabled() != true) {
                    return false
                }
                // While other API calls are counted as in flight, this upload is dropped and
                // idleCallback is registered so that a FORCE_UPLOAD follows when the counter
                // becomes idle.
                if (!ApiCallCounter.isZero()) {
                    ThanosSelfLog.logVerbose(TAG) {
                        "FETCH_LOGFILE_BY_DELAYED or FETCH_LOGFILE_BY_TIMER, delay upload once"
                    }
                    ApiCallCounter.setIdleCallback(idleCallback)
                    return false
                }

                // Clearing both pending kinds before scheduleFetch leaves only one queued
                // TIMER_UPLOAD, so heartbeats do not pile up.
                handler.removeMessages(FORCE_UPLOAD)
                handler.removeMessages(TIMER_UPLOAD)

                scheduleFetch()
                val fetchedInfo = ThanosNative.fetchLogFile()
                network.uploadFiles(fetchedInfo)
            }
            // Unlike timer and force uploads, this skips the heartbeat-stop and foreground checks
            // and does not reschedule the heartbeat.
            PROACTIVE_UPLOAD -> {
                ThanosSelfLog.logVerbose(TAG) { "FETCH_LOGFILE_PROACTIVE" }
                if (ThanosConfig.read(config, ThanosConfig.needStop)) {
                    return false
                }

                if (ThanosApi2.callback?.isEnabled() != true) {
                    return false
                }

                if (!ApiCallCounter.isZero()) {
                    ThanosSelfLog.logVerbose(TAG) { "FETCH_LOGFILE_PROACTIVE, delay upload once" }
                    ApiCallCounter.setIdleCallback(idleCallback)
                    return false
                }

                // Only pending FORCE_UPLOAD is cleared; any queued TIMER_UPLOAD still fires.
                handler.removeMessages(FORCE_UPLOAD)
                val fetchedInfo = ThanosNative.fetchLogFile()
                network.uploadFiles(fetchedInfo)
            }
            STOP -> {
                // The native layer is destroyed before the thread quits; quitSafely on API 18 and
                // later still delivers messages already due, while quit drops the whole queue.
                ThanosNative.destroy()
                quit()
            }
            DELETE_FILE -> {
                val fileName = msg.obj as String
                ThanosNative.deleteLogFile(fileName)
            }
            DELETE_ALL -> {
                ThanosNative.deleteAllLogFile()
            }

            // Raw bytes from message code 1001 are written to the native layer together with their
            // length.
            1001 -> {
                val data = msg.obj as ByteArray
                ThanosNative.writeMessageData(data, data.size)
            }

            2000 -> {
                ThanosNative.simulateGoodFetchLogFile()
            }
            2001 -> {
                ThanosNative.simulateBadFetchLogFile()
            }
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing on
        // a plain Handler.
        return false
    }

    private fun quit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely()
        } else {
            handlerThread.quit()
        }
    }

    /**
     * It clears itself before posting, so each registration yields one FORCE_UPLOAD.
     */
    private val idleCallback = Runnable {
        ApiCallCounter.setIdleCallback(null)
        postMessage(FORCE_UPLOAD)
    }

    private fun scheduleFetch() {
        // heartbeatInterval is taken as seconds, e.g. 60 schedules the next TIMER_UPLOAD 60000 ms
        // later.
        val time = ThanosConfig.read(config, ThanosConfig.heartbeatInterval).toInt().toLong()
        ThanosSelfLog.logVerbose(TAG) { "time = $time" }
        postMessageDelayed(TIMER_UPLOAD, time)
    }

    /**
     * Starts the heartbeat chain from outside; the foreground check is left to the TIMER_UPLOAD
     * handler at delivery time.
     */
    fun fetchLogFileByTimer() {
        if (ThanosConfig.read(config, ThanosConfig.needStop)) {
            return
        }
        if (ThanosConfig.read(config, ThanosConfig.needStopHeartbeat)) {
            return
        }
        if (ThanosApi2.callback?.isEnabled() != true) {
            return
        }
        scheduleFetch()
    }

    private fun scheduleUploadProactive(asap: Boolean) {
        // asap true gives a 5-second delay, false gives 0.
        val time = if (asap) 5L else 0L
        ThanosSelfLog.logVerbose(TAG) {
            "uploadLogFileProactiveNoVerify is called, delayTime = $time"
        }
        postMessageDelayed(PROACTIVE_UPLOAD, time)
    }

    /**
     * Gates are checked both here and again when PROACTIVE_UPLOAD is handled, since the stop flag
     * or enabled state can change during the delay.
     */
    fun uploadLogFileProactive(asap: Boolean) {
        if (ThanosConfig.read(config, ThanosConfig.needStop)) {
            return
        }
        if (ThanosApi2.callback?.isEnabled() != true) {
            return
        }

        scheduleUploadProactive(asap)
    }
}
