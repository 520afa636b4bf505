/*
 * Tinker's result for a patch attempt is handled here. A null result is ignored; otherwise the
 * patch service process is stopped and the outcome goes to OkTinker's reporter, if one is set.
 */
package com.liulishuo.oktinker.service

import com.liulishuo.oktinker.OkTinker
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.util.TinkerServiceInternals
import java.io.File

/**
 * Receives Tinker's patch result in the main process and reports it; the patch takes effect on the
 * next start.
 */
class TinkerServerResultService : AbstractResultService() {

    override fun onPatchResult(result: PatchResult?) {
        if (result == null) {
            return
        }
        TinkerLog.i("TinkerServerResultService", "patch result %s", result.toString())
        // The patch service process is stopped before reporting, on both success and failure.
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)
        val reporter = OkTinker.reporter
        if (result.isSuccess) {
            // The raw patch file is deleted only on success, so after a failure it stays on disk.
            File(result.rawPatchFilePath).delete()
            // costTime is narrowed to Int for the reporter.
            reporter?.reportSuccess(OkTinker.getCurrentPatchVersion(), OkTinker.getServerPatchVersion(), result.costTime.toInt())
        } else {
            // Failures are reported with the fixed code -1.
            reporter?.reportFailure(OkTinker.getCurrentPatchVersion(), OkTinker.getServerPatchVersion(), -1)
        }
    }
}
