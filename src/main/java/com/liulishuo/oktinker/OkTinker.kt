/*
 * Keeps the process-wide OkTinker state in a singleton. install2 stores the reporter and the
 * application context, creates one OkTinkerImpl and installs it, and the other public functions
 * forward to that instance. The impl property sits behind a write-once delegate, so any accessor
 * called before install2 throws TinkerRuntimeException, and a second install2 throws when impl is
 * assigned.
 */
package com.liulishuo.oktinker

import android.annotation.SuppressLint
import android.content.Context
import com.liulishuo.oktinker.reporter.ReportListener
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.loader.TinkerRuntimeException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@SuppressLint("StaticFieldLeak")
object OkTinker {

    lateinit var context: Context
        private set

    var reporter: ReportListener? = null
        private set

    /**
     * Write-once holder: a read before any value is set throws, and a write when a value already
     * exists throws instead of replacing it.
     */
    private val implDelegate = object : ReadWriteProperty<Any?, OkTinkerImpl> {

        private var value: OkTinkerImpl? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): OkTinkerImpl {
            return value ?: throw TinkerRuntimeException("you must call OkTinker.install(applicationLike) first!")
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: OkTinkerImpl) {
            if (this.value != null) {
                throw TinkerRuntimeException("OkTinker has already installed!")
            } else {
                this.value = value
            }
        }
    }

    private var impl: OkTinkerImpl by implDelegate

    /**
     * reporter and context are assigned before impl, so a repeated call overwrites both and then
     * throws on the impl assignment. impl.install() has to come after the assignment because it
     * reads impl through the delegate.
     */
    internal fun install2(
        applicationLike: ApplicationLike,
        appId: Int,
        channel: String,
        debug: Boolean,
        reporter: ReportListener?,
        logger: TinkerLog.TinkerLogImp?,
        upgradeListener: PatchReporter?,
        patchListener: LoadReporter?,
        patchReporter: com.tencent.tinker.lib.listener.PatchListener?,
        resultServiceClass: Class<out AbstractResultService>?
    ) {
        this.reporter = reporter
        context = applicationLike.application
        impl = OkTinkerImpl(applicationLike, appId, channel, debug, logger, upgradeListener, patchListener, patchReporter, resultServiceClass)
        impl.install()
    }

    fun getAppId() = impl.appId

    fun getChannel() = impl.channel

    /**
     * Reads the flag held by the impl, so like the other accessors it throws before install2;
     * TinkerApi uses it to choose its endpoint.
     */
    fun isDebug(): Boolean = impl.getIsDebug()

    fun getCurrentPatchVersion(): Long = impl.currentPatchVersion

    fun getServerPatchVersion(): Long = impl.serverPatchVersion

    fun setServerPatchVersion(serverPatchVersion: Long) {
        impl.serverPatchVersion = serverPatchVersion
    }

    fun setPatchMd5(newPatchMd5: String) {
        impl.setPatchMd5(newPatchMd5)
    }

    fun fetchOnIdle() {
        impl.fetchOnIdle()
    }
}
