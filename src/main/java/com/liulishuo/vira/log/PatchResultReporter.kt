/*
 * Turns patch-loading callbacks into "patchResult" events pushed onto the UMS subject from
 * TinkerHelper, each carrying both patch versions as strings. The three outcome callbacks send a
 * fixed cause code. The timing callback sends a success field instead.
 */
package com.liulishuo.vira.log

import com.liulishuo.oktinker.reporter.ReportListener
import com.liulishuo.vira.model.UmsModel
import com.liulishuo.vira.utils.TinkerHelper

class PatchResultReporter: ReportListener {

    override fun reportSuccess(appPatchVersion: Long, triedPatchVersion: Long, costInMills: Int) {
        // Sends cause code 1, and the elapsed time is not included in the event.
        reportFailure2(appPatchVersion, triedPatchVersion, 1)
    }

    override fun reportFailure(appPatchVersion: Long, triedPatchVersion: Long, errorCode: Int) {
        // Sends cause code 2 in place of the incoming error code.
        reportFailure2(appPatchVersion, triedPatchVersion, 2)
    }

    override fun reportWarning(appPatchVersion: Long, triedPatchVersion: Long, warningCode: Int) {
        // Sends cause code 3 in place of the incoming warning code.
        reportFailure2(appPatchVersion, triedPatchVersion, 3)
    }

    override fun reportTime(triedPatchVersion: Long, triedPatchVersion1: Long) {
        reportSuccess(triedPatchVersion, triedPatchVersion1)
    }

    /**
     * Called only from reportTime, and emits the same event name with success "0" and no cause
     * key.
     */
    private fun reportSuccess(appPatchVersion: Long, triedPatchVersion: Long) {
        TinkerHelper.getUmsSubject().onNext(UmsModel("patchResult", hashMapOf(
                Pair("appPatchVersion", appPatchVersion.toString()),
                Pair("triedPatchVersion", triedPatchVersion.toString()),
                Pair("success", "0")
        )))
    }

    private fun reportFailure2(appPatchVersion: Long, triedPatchVersion: Long, cause: Int) {
        TinkerHelper.getUmsSubject().onNext(UmsModel("patchResult", hashMapOf(
                Pair("appPatchVersion", appPatchVersion.toString()),
                Pair("triedPatchVersion", triedPatchVersion.toString()),
                Pair("cause", cause.toString())
        )))
    }

    companion object
}
