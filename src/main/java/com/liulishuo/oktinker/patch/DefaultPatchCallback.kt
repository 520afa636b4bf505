/*
 * A PatchListener whose checkPatch always accepts the patch and hands its directory to
 * TinkerInstaller. onError logs the failure and reports its code along with the current and server
 * patch versions. onProgress and onStart only write log lines.
 */
package com.liulishuo.oktinker.patch

import com.liulishuo.oktinker.OkTinker
import com.liulishuo.oktinker.exception.OKTinkerException
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import java.io.File

/**
 * Hands a checked patch to Tinker and reports errors through the ReportListener.
 */
class DefaultPatchCallback : PatchListener {

    override fun checkPatch(patchDirectory: File, newVersion: String, newCode: Long): Boolean {
        TinkerLog.i(TAG, "receive patch %s, md5 %s, version %d", patchDirectory.absolutePath, newVersion, newCode)
        // Tinker receives the directory's absolute path in the OkTinker context.
        TinkerInstaller.onReceiveUpgradePatch(OkTinker.context, patchDirectory.absolutePath)
        // Returning true unconditionally means no patch is ever rejected here.
        return true
    }

    override fun onError(error: OKTinkerException) {
        TinkerLog.e(TAG, "patch error %s", error.message)
        // When no reporter is set, the safe call skips reporting and the error is only logged.
        OkTinker.reporter?.reportFailure(OkTinker.getCurrentPatchVersion(), OkTinker.getServerPatchVersion(), error.code)
    }

    override fun onProgress(progress: Int, max: Int) {
        TinkerLog.i(TAG, "device percentage %d is out of the release %d", progress, max)
    }

    override fun onStart() {
        TinkerLog.i(TAG, "no patch to apply")
    }

    companion object {
        private const val TAG = "DefaultPatchCallback"
    }
}
