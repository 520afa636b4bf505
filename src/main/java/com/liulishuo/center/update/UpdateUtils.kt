/*
 * Starts APK downloads through DownloadUtils and launches the system package installer for a
 * downloaded file, sending analytics events at each stage. download records a start event right
 * after handing the URL to DownloadUtils, and its success callback chains into installApk.
 * UpdateService also calls installApk directly once its own MD5 check passes. installApk uses a
 * FileProvider content URI on Android N and above and a plain file URI below that.
 */
package com.liulishuo.center.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import androidx.core.content.FileProvider
import com.liulishuo.center.download.DownloadUtils
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.extension.extendUms
import java.io.File

object UpdateUtils {

    /**
     * Base analytics params; download events pass them through extendUms with the "link" key and
     * the URL.
     */
    private val analyticsParams = mapOf("category" to "version_update", "page_name" to "update")

    fun download(context: Context, fileUrl: String) {
        Logger.logDebug("UpdateUtils", "download $fileUrl")
        DownloadUtils.downloadToFile(context, fileUrl, { file ->
            Logger.logDebug("UpdateUtils", "download $fileUrl successfully, will execute installation")
            AnalyticsTracker.trackEvent("version.download_apk_success", analyticsParams.extendUms("link", fileUrl))
            installApk(context, file)
        }, { err ->
            Logger.logException("UpdateUtils", err, "download $fileUrl failed")
            AnalyticsTracker.trackEvent("version.download_apk_failed", analyticsParams.extendUms("link", fileUrl))
        })
        AnalyticsTracker.trackEvent("version.start_download_apk", analyticsParams.extendUms("link", fileUrl))
    }

    fun installApk(context: Context, file: File) {
        val installIntent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is required because the context may not be an Activity, such as the update
        // service.
        installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var uri: Uri
            try {
                uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                // Lets the installer read the content URI without holding storage permission
                // itself.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
                // Fall back to a plain file URI when the FileProvider cannot serve the file
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                // The VM policy was just reset to an empty one, which drops the file-URI exposure
                // check, so this raw file URI can reach the installer.
                uri = Uri.fromFile(file)
                Logger.logWarn("UpdateUtils", "Catch %s when upgrade on file-provider create and solve with change strict-mode and use file directly", e)
            }

            installIntent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(installIntent)
        AnalyticsTracker.trackEvent("version.start_install_apk", analyticsParams)
    }
}
