/*
 * Connects Tinker to the app and schedules a patch fetch. The constructor sets the optional logger
 * and builds a TinkerServerClient with a DefaultPatchCallback. It then reads the patch versions
 * carried by Tinker's result intent and replaces each null listener, reporter or service class
 * with a default. install passes those four objects and a new UpgradePatch to TinkerInstaller.
 * fetchOnIdle must run after install, because it uses the Tinker instance that install stores.
 */
package com.liulishuo.oktinker

import android.os.Looper
import com.liulishuo.oktinker.a.TinkerServerClient
import com.liulishuo.oktinker.patch.DefaultPatchCallback
import com.liulishuo.oktinker.reporter.PatchApplyReporter
import com.liulishuo.oktinker.reporter.PatchResultReporter
import com.liulishuo.oktinker.reporter.VersionCheckReporter
import com.liulishuo.oktinker.d.PatchUtils
import com.liulishuo.oktinker.service.TinkerServerResultService
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.loader.shareutil.ShareIntentUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals

internal class OkTinkerImpl(private var applicationLike: ApplicationLike, val appId: Int, val channel: String, private val debug: Boolean, logger: TinkerLog.TinkerLogImp?, upgradeListener: PatchReporter?, patchListener: LoadReporter?, patchReporter: com.tencent.tinker.lib.listener.PatchListener?, resultServiceClass: Class<out AbstractResultService>?) {

    private var tinker: com.tencent.tinker.lib.tinker.Tinker? = null
    private var serverClient: TinkerServerClient? = null
    private var upgradeListener: PatchReporter
    private var patchListener: LoadReporter
    private var patchReporter: com.tencent.tinker.lib.listener.PatchListener
    private var resultServiceClass: Class<out AbstractResultService>
    /**
     * Raw new-version string from the result intent. currentPatchVersion is parsed from it once in
     * init and does not change afterwards.
     */
    private val newPatchVersion: String?
    private var patchMd5: String? = null
    val currentPatchVersion: Long
    /**
     * Starts at zero. TinkerServerClient overwrites it with the version from each server response,
     * or with zero when the response cannot be parsed.
     */
    var serverPatchVersion: Long = 0

    fun getIsDebug() = debug

    init {
        val context = applicationLike.application
        // 设置 logger
        if (logger != null) {
            // Set before any other work, so the log line below already goes through the custom
            // logger.
            TinkerLog.setTinkerLogImp(logger)
        }
        serverClient = TinkerServerClient(DefaultPatchCallback())
        // 读取 tinker 结果中的新旧 patch 版本
        val oldPatchVersion = PatchUtils.parseVersion(ShareIntentUtil.getStringExtra(applicationLike.tinkerResultIntent, "intent_patch_old_version"))
        newPatchVersion = ShareIntentUtil.getStringExtra(applicationLike.tinkerResultIntent, "intent_patch_new_version")
        currentPatchVersion = PatchUtils.parseVersion(newPatchVersion)
        TinkerLog.i("OkTinkerImpl", "oldPatchVersion %d, currentPatchVersion %d", oldPatchVersion, currentPatchVersion)

        // Each null argument falls back to a default built on the application context.
        this.patchListener = patchListener ?: PatchResultReporter(context)
        this.upgradeListener = upgradeListener ?: PatchApplyReporter(context)
        this.patchReporter = patchReporter ?: VersionCheckReporter(context)
        this.resultServiceClass = resultServiceClass ?: TinkerServerResultService::class.java
    }

    fun setPatchMd5(newPatchMd5: String?) {
        patchMd5 = newPatchMd5
    }

    fun install() {
        tinker = com.tencent.tinker.lib.tinker.TinkerInstaller.install(
                applicationLike,
                patchListener,
                upgradeListener,
                patchReporter,
                resultServiceClass,
                UpgradePatch()
        )
    }

    fun fetchOnIdle() {
        // Guards against a call before install(), which is the only place tinker is set.
        if (tinker == null) {
            throw TinkerRuntimeException("tinker not installed, you must call OkTinker.install(applicationLike) first")
        }
        val tinkerBase = tinker as com.tencent.tinker.lib.tinker.Tinker
        // The fetch only goes ahead when Tinker is enabled, the shared-preferences switch allows
        // it and this is the main process; otherwise the call does nothing.
        if (tinkerBase.isTinkerEnabled && ShareTinkerInternals.isTinkerEnableWithSharedPreferences(OkTinker.context) && tinkerBase.isMainProcess) {
            Looper.getMainLooper()
            // 等消息队列空闲时再去拉取补丁
            Looper.myQueue().addIdleHandler {
                serverClient?.fetchPatch()
                // Returning false removes the idle handler, so each fetchOnIdle call fetches once.
                false
            }
        }
    }
}
