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
import com.tencent.tinker.lib.b.f
import com.tencent.tinker.lib.c.c
import com.tencent.tinker.lib.c.d
import com.tencent.tinker.lib.e.a_2
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.loader.shareutil.ShareIntentUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals

internal class OkTinkerImpl(private var applicationLike: ApplicationLike, val appId: Int, val channel: String, private val debug: Boolean, logger: a_2.a_3?, upgradeListener: d?, patchListener: c?, patchReporter: com.tencent.tinker.lib.a.b_2?, resultServiceClass: Class<out AbstractResultService>?) {

    private var tinker: com.tencent.tinker.lib.d.a_2? = null
    private var serverClient: TinkerServerClient? = null
    private var upgradeListener: d
    private var patchListener: c
    private var patchReporter: com.tencent.tinker.lib.a.b_2
    private var resultServiceClass: Class<out AbstractResultService>
    private val newPatchVersion: String?
    private var patchMd5: String? = null
    val currentPatchVersion: Long
    var serverPatchVersion: Long = 0

    fun getIsDebug() = debug

    init {
        val context = applicationLike.application
        // 设置 logger
        if (logger != null) {
            a_2.b(logger)
        }
        serverClient = TinkerServerClient(DefaultPatchCallback())
        // 读取 tinker 结果中的新旧 patch 版本
        val oldPatchVersion = PatchUtils.parseVersion(ShareIntentUtil.getStringExtra(applicationLike.tinkerResultIntent, "intent_patch_old_version"))
        newPatchVersion = ShareIntentUtil.getStringExtra(applicationLike.tinkerResultIntent, "intent_patch_new_version")
        currentPatchVersion = PatchUtils.parseVersion(newPatchVersion)
        a_2.b("OkTinkerImpl", "oldPatchVersion %d, currentPatchVersion %d", oldPatchVersion, currentPatchVersion)

        this.patchListener = patchListener ?: PatchResultReporter(context)
        this.upgradeListener = upgradeListener ?: PatchApplyReporter(context)
        this.patchReporter = patchReporter ?: VersionCheckReporter(context)
        this.resultServiceClass = resultServiceClass ?: TinkerServerResultService::class.java
    }

    fun setPatchMd5(newPatchMd5: String?) {
        patchMd5 = newPatchMd5
    }

    fun install() {
        tinker = com.tencent.tinker.lib.d.b_2.a(
                applicationLike,
                patchListener,
                upgradeListener,
                patchReporter,
                resultServiceClass,
                f()
        )
    }

    fun fetchOnIdle() {
        if (tinker == null) {
            throw TinkerRuntimeException("tinker not installed, you must call OkTinker.install(applicationLike) first")
        }
        val tinkerBase = tinker as com.tencent.tinker.lib.d.a_2
        if (tinkerBase.atF() && ShareTinkerInternals.isTinkerEnableWithSharedPreferences(OkTinker.context) && tinkerBase.atA()) {
            Looper.getMainLooper()
            // 等消息队列空闲时再去拉取补丁
            Looper.myQueue().addIdleHandler {
                serverClient?.fetchPatch()
                false
            }
        }
    }
}
