/*
 * Asks the server for the latest patch, decides whether it applies to this install and moves the
 * patch file into place for the listener. fetchPatch reads appId and channel from OkTinker, so
 * OkTinker must be installed first. A response either ends in a listener callback or goes on to a
 * cached file or a download, and both paths meet in applyPatch. applyPatch copies the file,
 * records its MD5 and hands it to listener.checkPatch. Errors carry code -1 for network, parsing
 * and download failures, and -2 when the copied file yields no MD5.
 */
package com.liulishuo.oktinker.a

import android.text.TextUtils
import com.liulishuo.oktinker.OkTinker
import com.liulishuo.oktinker.patch.PatchListener
import com.liulishuo.oktinker.d.PatchDownloader
import com.liulishuo.oktinker.d.PatchUtils
import com.liulishuo.oktinker.exception.OKTinkerException
import com.liulishuo.oktinker.model.TinkerPatchModel
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class TinkerServerClient(val listener: PatchListener?) {

    private var TAG = "TinkerServerClient"

    fun getTag() = TAG

    fun fetchPatch() {
        val context = OkTinker.context

        TinkerApi.fetchLatestPatch(OkTinker.getAppId(), PatchUtils.getAppVersion(context), OkTinker.getChannel(), object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                try {
                    val responseString = response?.body()?.string()
                    val responseCode = response?.code()

                    // A null body is only logged, and no listener method is called in this case.
                    if (responseString == null) {
                        TinkerLog.i(getTag(), "fetch patch failed: response == null")
                    } else {
                        // Any status other than 200 counts as no patch available and is reported
                        // through onStart; the finally block still closes the response.
                        if (responseCode != 200) {
                            TinkerLog.i(getTag(), "don't need patch, Patch not exist")
                            listener?.onStart()
                            return
                        }
                        TinkerLog.i(getTag(), "responseCode: $responseCode, response: $responseString")

                        val pathModel = TinkerPatchModel.from(responseString)
                        // This is recorded before validation, so a response that fails to parse
                        // resets the server version to 0.
                        OkTinker.setServerPatchVersion(pathModel?.versionTimestampUsec ?: 0L)

                        if (pathModel == null) {
                            listener?.onError(OKTinkerException("json format exception == $responseString", -1))
                        } else if (pathModel.versionTimestampUsec <= 0) {
                            listener?.onStart()
                        } else if (PatchUtils.getCurrentPercentage() > pathModel.percentage) {
                            listener?.onProgress(PatchUtils.getCurrentPercentage(), pathModel.percentage)
                        } else {
                            val patchFile = PatchUtils.getPatchFile(context, pathModel.versionTimestampUsec, pathModel.appVersion)

                            // A previously downloaded file is reused only when its MD5 matches the
                            // server value; a missing or mismatched file is downloaded again to
                            // the same path.
                            if (patchFile.exists() && SharePatchFileUtil.getMD5(patchFile) == pathModel.md5) {
                                TinkerLog.i(getTag(), "patch exist {${pathModel.url}}")

                                applyPatch(patchFile, pathModel)
                            } else {
                                TinkerLog.i(getTag(), "start download patch {${pathModel.url}}")
                                TinkerApi.downloadPatch(pathModel.url, patchFile, object : PatchDownloader.DownloadListener {
                                    override fun onError(e: Exception) {
                                        TinkerLog.i(getTag(), "path download error {${pathModel.url}}")

                                        listener?.onError(OKTinkerException(e, -1))
                                    }

                                    override fun onSuccess() {
                                        TinkerLog.i(getTag(), "path download completed {${pathModel.url}}}")

                                        applyPatch(patchFile, pathModel)
                                    }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                    listener?.onError(OKTinkerException("fetch patch failed", e, -1))
                } finally {
                    response?.close()
                }
            }

            override fun onFailure(call: Call?, e: IOException?) {
                TinkerLog.e(getTag(), "fetch patch failed: %s", e?.message)
                listener?.onError(OKTinkerException("fetch patch failed: ${e?.message}", -1))
            }
        })
    }

    fun applyPatch(patchFile: File, pathModel: TinkerPatchModel) {
        // The patch is copied to a separate target path keyed by the same version timestamp and
        // app version. An empty MD5 from the copy is treated as a failed check.
        val targetPatchFile = PatchUtils.getTargetFile(OkTinker.context, pathModel.versionTimestampUsec, pathModel.appVersion)
        val targetMd5 = PatchUtils.copyPatch(patchFile, targetPatchFile)
        if (TextUtils.isEmpty(targetMd5)) {
            listener?.onError(OKTinkerException("patch check failed", -2))
        } else {
            // targetMd5 cannot be null here, because TextUtils.isEmpty returns true for null and
            // that case went to the error branch.
            PatchUtils.saveMd5(targetMd5!!, pathModel.versionTimestampUsec)

            OkTinker.setPatchMd5(targetMd5)

            listener?.checkPatch(targetPatchFile, targetMd5, pathModel.versionTimestampUsec)
        }
    }
}
