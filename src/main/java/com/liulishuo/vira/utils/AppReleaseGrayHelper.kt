/*
 * Decides whether to show an in-app update prompt. It fetches two remote JSON configs, one for
 * normal and one for forced updates, and filters each against the current user, OS release, app
 * version code, build type and channel. Each fetch runs on the IO scheduler through ConfigFetcher,
 * comes back on the main thread through ResultConsumer and is fed into parseConfigAndAlert. A
 * matching channel opens a dialog whose positive button is rewired to AlertLinkClickListener.
 * Normal prompts are capped by SharedPrefs entries keyed by version code, while forced prompts are
 * not capped.
 */
package com.liulishuo.vira.utils

import android.os.Build
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.liulishuo.center.update.UpdateUtils
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showSimpleViraAlert

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class AppReleaseGrayHelper {
    companion object {

        /**
         * The two requests run independently and in no fixed order, so a normal dialog and a
         * forced dialog may both appear.
         */
        fun checkUpdate(activity: BaseActivity) {
            fetchConfig(
                activity = activity,
                path = "version_check_normal_android",
                logTag = "AppReleaseGrayHelper-normal-update"
            ) {
                parseConfigAndAlert(it, activity, "normal-update")
            }
            fetchConfig(
                activity = activity,
                path = "version_check_force_android",
                logTag = "AppReleaseGrayHelper-force-update"
            ) {
                parseConfigAndAlert(it, activity, "force-update")
            }
        }

        private fun parseConfigAndAlert(content: String, activity: BaseActivity, updateType: String) {
            val logTag = "AppReleaseGrayHelper-$updateType"
            // Any failure is only logged, so a malformed config shows nothing; this includes
            // org.json throwing on a missing required key, or toInt rejecting a non-numeric
            // versionCode.
            try {
                val config = JSONObject(content)
                if (!matchesConfig(config, logTag)) return

                val array = config.getJSONArray("channels")
                for (i in 0 until array.length()) {
                    // An entry passes only if the installed version code is lower than its
                    // versionCode, and a missing versionCode counts as 0. For example, installed
                    // 120 against 130 passes, but installed 130 skips. Its name must then equal
                    // this build's channel.
                    val channel = array.getJSONObject(i)
                    // 校验当前版本是否需要弹窗提醒更新
                    if (
                        AppInfo.getVersionCode() >= channel.optString("versionCode", "0").toInt()
                    ) continue

                    if (channel.getString("name") != AppInfo.getChannel(activity)) continue

                    Logger.logError(logTag, "hit channel,and can update " + channel.getString("name"))
                    val alert = config.getJSONObject("alert")
                    val title = alert.optString("title", "")
                    val message = alert.optString("message", "")
                    val okTitle = alert.optString("okTitle", "")
                    val cancelTitle = alert.optString("cancelTitle", "")

                    val linkUrl = channel.optString("link", "")
                    // force defaults to false and is passed as cancellable = !force, so a forced
                    // prompt is shown as not cancellable.
                    val force = config.optBoolean("force", false)
                    // A finishing activity cannot host the dialog, so this entry is skipped and
                    // the loop continues.
                    if (activity.isFinishing) {
                        Logger.logError(logTag, "hit channel, but activity.isFinishing")
                        continue
                    }

                    if (updateType == "normal-update") {
                        // Once the cap in shouldShowAlert is reached, a normal prompt ends the
                        // whole method, not just this entry.
                        if (!shouldShowAlert()) {
                            Logger.logError(logTag, "over alert max-times")
                            return
                        }
                    }

                    val dialog = activity.showSimpleViraAlert(
                        title,
                        message,
                        okTitle,
                        null,
                        cancelTitle,
                        // 是否需要强制更新
                        cancellable = !force
                    )
                    // Setting the button's own listener means AlertLinkClickListener alone handles
                    // the click, and it dismisses the dialog itself.
                    dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                        ?.setOnClickListener(
                            AlertLinkClickListener(
                                channel,
                                linkUrl,
                                dialog,
                                activity,
                                logTag,
                                config,
                                updateType
                            )
                        )

                    // Recorded only after the dialog is requested, so the per-version count and
                    // timestamp advance once for each normal prompt shown.
                    if (updateType == "normal-update") {
                        recordAlertShown()
                    }
                }
            } catch (e: Exception) {
                Logger.logError(logTag, "parseConfigAndAlert fail " + e.message)
            }
        }

        /**
         * All four checks must pass, and an empty filter array counts as a match. For example, a
         * config with logins [] and only some osVersions listed targets by OS release alone.
         */
        private fun matchesConfig(config: JSONObject, logTag: String): Boolean {
            val hitLogin = containsValue(config.getJSONArray("logins"), UserHelper.login.toString())
            Logger.logError(logTag, "hitLogin = $hitLogin")

            val hitOsVersions =
                containsValue(config.getJSONArray("osVersions"), Build.VERSION.RELEASE)
            Logger.logError(logTag, "hitOsVersions = $hitOsVersions")

            val hitAppCode =
                containsValue(
                    config.getJSONArray("appVersionCodes"),
                    AppInfo.getVersionCode().toString()
                )
            Logger.logError(logTag, "hitAppCode = $hitAppCode")

            val packageType = config.optString("packageType", "")
            // True when packageType is empty or the build is beta, so a non-empty packageType on a
            // non-beta build gives false.
            val hitGrayTag = (!(packageType.isNotEmpty() && !AppInfo.isBeta()))

            Logger.logError(logTag, "hitGrayTag = $hitGrayTag")

            return hitLogin && hitOsVersions && hitAppCode && hitGrayTag
        }

        /**
         * Compares entries as strings in order; a null or empty array means no filter and returns
         * true, otherwise the value must equal one entry exactly.
         */
        private fun containsValue(array: JSONArray?, value: String): Boolean {
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    if (array.getString(i) == value) {
                        return true
                    }
                }
            } else {
                return true // default true which for to processing later on
            }
            return false
        }

        /**
         * Once one normal prompt has been recorded for this version code, it is never shown again.
         * Otherwise it also needs more than one hour (3,600,000 ms) since the stored last time,
         * which defaults to 0.
         */
        private fun shouldShowAlert(): Boolean {
            val times = SharedPrefs.getInstance()
                .getInt("sp.gray.release.alret.already.times" + AppInfo.getVersionCode(), 0)
            if (times > 0) return false

            val lastTime = SharedPrefs.getInstance()
                .getLong("sp.gray.release.alret.lastTime" + AppInfo.getVersionCode(), 0)
            val nowTime = System.currentTimeMillis()
            return (nowTime - lastTime) > 60 * 60 * 1000
        }

        /**
         * Increments the shown count and stores the current time, both under keys suffixed with
         * the version code, so a new version code starts from zero.
         */
        private fun recordAlertShown() {
            val times = SharedPrefs.getInstance()
                .getInt("sp.gray.release.alret.already.times" + AppInfo.getVersionCode(), 0)
            SharedPrefs.getInstance()
                .putInt("sp.gray.release.alret.already.times" + AppInfo.getVersionCode(), times + 1)

            SharedPrefs.getInstance().putLong(
                "sp.gray.release.alret.lastTime" + AppInfo.getVersionCode(),
                System.currentTimeMillis()
            )
        }

        private fun fetchConfig(
            activity: BaseActivity?,
            path: String,
            logTag: String,
            callback: ((res: String) -> Unit)? = null
        ) {
            // Nothing is fetched when activity is null. The subscription is handed to the activity
            // through addDisposable, and results are observed on the main thread so the callback
            // can show dialogs.
            activity?.addDisposable(
                Observable.create(
                    ConfigFetcher(
                        path,
                        logTag
                    )
                ).subscribeOn(DefaultRxSchedulers.getIoScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ResultConsumer(logTag, callback),
                        ErrorConsumer(logTag)
                    )
            )
        }

        private class ConfigFetcher(
            private val path: String,
            private val logTag: String
        ) : ObservableOnSubscribe<String> {
            /**
             * Emits one value and never calls onComplete: the response body whatever the HTTP
             * status, or {} when the call throws. That {} later fails parsing and is logged there.
             */
            override fun subscribe(emitter: ObservableEmitter<String>) {
                var response: Response? = null
                try {
                    response = ApiClientFactory.createManager().okHttpClient().newCall(
                        Request.Builder()
                            .url(LMConfig.ResourceUrl.getUrl() + path)
                            .method("GET", null).build()
                    ).execute()
                } catch (e: Exception) {
                    Logger.logException(logTag, e, "Error occurred in fetch pecado: flutter_web_cover")
                }
                // A failure while reading the body is not caught here, and Observable.create
                // routes it to ErrorConsumer.
                val res = response?.body()?.string() ?: "{}"
                emitter.onNext(res)
                Logger.logError(logTag, "fetch res = $res")
            }
        }

        private class ResultConsumer(
            private val logTag: String,
            private val callback: ((res: String) -> Unit)? = null
        ) : Consumer<String> {
            override fun accept(t: String) {
                handleResult(t)
            }

            private fun handleResult(res: String) {
                Logger.logError(logTag, "start handler biz")
                // Without a callback, the fetched text is only logged.
                callback?.invoke(res)
            }
        }

        private class ErrorConsumer(
            private val logTag: String
        ) : Consumer<Throwable> {
            /**
             * Only logs, so no dialog is shown and the callback is not invoked for this fetch.
             */
            override fun accept(t: Throwable) {
                Logger.logException(logTag, t, "Error occurred in fetchFlutterWebConfig()")
            }
        }

        private class AlertLinkClickListener(
            private val channel: JSONObject,
            private val link: String,
            private val dialog: AlertDialog?,
            private val activity: BaseActivity,
            private val tag: String,
            private val config: JSONObject,
            private val updateType: String
        ) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Downloads only when source is internal or absent; any other source just closes
                // the dialog.
                if (channel.optString("source", "internal") == "internal") UpdateUtils.download(
                    activity,
                    link
                )
                dialog?.dismiss()
            }
        }
    }
}
