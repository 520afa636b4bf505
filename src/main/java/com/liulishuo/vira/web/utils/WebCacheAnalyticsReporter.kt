/*
 * Forwards each web-cache lifecycle callback from the AnalyticsListener contract to
 * UmsEvents.onAction as one named event with string parameters. No state is kept, so each callback
 * is reported on its own.
 */
package com.liulishuo.vira.web.utils

import com.liulishuo.lingoweb.cache.AnalyticsListener
import com.liulishuo.ums.UmsEvents

class WebCacheAnalyticsReporter : AnalyticsListener {
    override fun onFetchConfigSuccess(duration: Long) {
        // Numbers go into the parameter map as decimal strings, so a duration of 350 is sent as
        // "350".
        UmsEvents.onAction("fetchConfigSuccess", hashMapOf("duration" to duration.toString()))
    }

    override fun onFetchConfigFailed(reason: String) {
        UmsEvents.onAction("fetchConfigFailed", hashMapOf("reason" to reason))
    }

    override fun onFetchPackageInfoSuccess(duration: Long) {
        UmsEvents.onAction("fetchPackageInfoSuccess", hashMapOf("duration" to duration.toString()))
    }

    override fun onFetchPackageInfoFailed(reason: String) {
        UmsEvents.onAction("fetchPackageInfoFailed", hashMapOf("reason" to reason))
    }

    override fun onApplyPatchSuccess(duration: Long) {
        UmsEvents.onAction("applyPatchSuccess", hashMapOf("duration" to duration.toString()))
    }

    override fun onApplyPatchFailed(reason: String) {
        UmsEvents.onAction("applyPatchFailed", hashMapOf("reason" to reason))
    }

    override fun onDownloadFailed(downloadUrl: String, reason: String) {
        // Failure events carry the listener's reason text unchanged, alongside the URL where one
        // is given.
        UmsEvents.onAction("downloadFailed", hashMapOf("url" to downloadUrl, "reason" to reason))
    }

    override fun onDownloadSuccess(downloadUrl: String, sizeInBytes: Long?, duration: Long) {
        UmsEvents.onAction(
            "downloadSuccess",
            hashMapOf(
                "url" to downloadUrl,
                "sizeInBytes" to sizeInBytes?.toString(),
                "duration" to duration.toString())
        )
    }

    override fun onGetResourceFromZipError(url: String, reason: String) {
        UmsEvents.onAction("getResourceFromZipError", hashMapOf("url" to url, "reason" to reason))
    }
}
