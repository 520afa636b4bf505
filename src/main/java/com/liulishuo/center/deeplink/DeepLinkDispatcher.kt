/*
 * Receives deep-link intents and keeps the incoming Uri in shared companion state until a screen
 * asks to act on it. onCreate runs any pending callback and stores intent.data. It then either
 * starts the app through its launch intent or brings up home, and finishes right away. Later,
 * navigate(activity) decodes the Uri's "params" query and reports a click event. It then opens the
 * home plan tab, leaves the Uri pending for the journal-list or store screens (checked through
 * isJournalListPage and isStorePage), or routes through Router and clears the Uri.
 */
package com.liulishuo.center.deeplink

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.vira.utils.Router

import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONObject

class DeepLinkDispatcher : AppCompatActivity() {

    companion object {
        /**
         * Static state shared by every caller: written by onCreate or setPendingUri, read by
         * navigate and the page checks, and cleared by release.
         */
        private var pendingUri: Uri? = null
        /**
         * Invoked at the start of every onCreate and not cleared here, so it runs again for each
         * later deep link.
         */
        private var pendingCallback: (() -> Unit)? = null

        fun getPendingUri(): Uri? {
            return pendingUri
        }

        fun setPendingCallback(callback: () -> Unit) {
            pendingCallback = callback
        }

        fun setPendingUri(uri: Uri?) {
            pendingUri = uri
        }

        /**
         * Clears only the Uri; the pending callback stays set.
         */
        fun release() {
            pendingUri = null
        }

        /**
         * Does nothing when no Uri is pending or its path is null or "/". Any exception from
         * decoding or routing is caught and logged. Since release is reached only after
         * Router.navigate, the Uri then stays pending.
         */
        fun navigate(activity: Activity?) {
            var uriStr: String? = null
            try {
                uriStr = getPendingUri()?.path

                if (getPendingUri() != null && uriStr != null && "/" != uriStr) {

                    val paramsMap: HashMap<String, Any> = hashMapOf()

                    // getQueryParameter already returns a decoded value, so the URLDecoder call
                    // below decodes it a second time.
                    val paramsStr = getPendingUri()?.getQueryParameter("params")

                    // "params" holds a URL-encoded, Base64-encoded JSON object
                    if(paramsStr != null && paramsStr.isNotEmpty()){
                        Logger.logError(
                                "DeepLinkDispatcher",
                                "after origin paramsStr  $paramsStr")

                        val urlDecodeStr = URLDecoder.decode(paramsStr, "utf-8")

                        Logger.logError(
                                "DeepLinkDispatcher",
                                "after url decode paramsStr  $urlDecodeStr")

                        val base64DecodeStr = Base64Decoder.decode(urlDecodeStr)

                        // The Base64 bytes are read as UTF-8 JSON. Invalid Base64 or JSON throws
                        // into the catch block, so no routing happens.
                        val base64DecodeString =String (base64DecodeStr, Charset.forName("utf-8"))

                        Logger.logError(
                                "DeepLinkDispatcher",
                                "after base64 decode paramsStr  $base64DecodeString")

                        val keyJsonObject = JSONObject(base64DecodeString)

                        // Copies each top-level JSON key into paramsMap with its raw value, so
                        // nested objects stay as JSON values.
                        val keys = keyJsonObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            paramsMap[key] = keyJsonObject.opt(key)
                        }

                        Logger.logError(
                                "DeepLinkDispatcher",
                                "paramsMap $paramsMap")
                        // A missing dp_channel is sent as an empty string. The event fires only
                        // when a non-empty params value was present.
                        val map = mapOf("dp_channel" to (paramsMap["dp_channel"] ?: "") as String)
                        AnalyticsTracker.trackEvent("click_dp",map)
                    }

                    // The plan tab opens without release, so the Uri stays pending. A null
                    // activity throws at !! and ends in the catch block.
                    if (uriStr == "/home/study_plan") {
                        val plugin = PluginRegistry2.getAppPlugin()
                        plugin.openHomeTab(activity!!, HomeTabType.PLAN)
                    } else if (uriStr == "/home/journal_list") {
                        // Pending uri is kept for this page
                    } else if (uriStr == "/book/store") {
                        // Pending uri is kept for this page
                    } else {
                        // For example, path "/x" with params {"id":3} becomes
                        // Router.navigate(activity, "/x", {id=3}), followed by release.
                        Router.navigate(
                            activity,
                            uriStr,
                            paramsMap
                        )
                        release()
                    }
                }
            } catch (e: Exception) {
                var pendingUriStr: String? = getPendingUri()?.let {
                    getPendingUri().toString()
                }
                e.printStackTrace()
                Log.e("DeepLinkDispatcher", "navigate exception  $pendingUriStr  ,and e = $e")
            }
        }

        fun isStorePage(): Boolean {
            // True only while a Uri is pending with exactly this path, which navigate leaves in
            // place for this page.
            return getPendingUri()?.let { getPendingUri()?.path == "/book/store" } ?: false
        }

        fun isJournalListPage(): Boolean {
            return getPendingUri()?.let { getPendingUri()?.path == "/home/journal_list" }
                ?: false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("DeepLinkDispatcher", "onCreate")
        pendingCallback?.invoke()

        // Overwrites any earlier pending Uri. A null intent.data makes a later navigate a no-op.
        pendingUri = intent.data
        Log.e("DeepLinkDispatcher", "origin data = $pendingUri")
        // No activity alive: start the app through its launch intent
        if (ForegroundTracker.getActivityCount() == 0) {
            this.startActivity(packageManager.getLaunchIntentForPackage(packageName))
        } else {
            // With a valid user and more than one tracked activity, home is launched without
            // animation. Otherwise this activity simply finishes over the existing screen.
            if (UserHelper.isValid() && ForegroundTracker.getActivityCount() > 1) {
                PluginRegistry2.getAppPlugin().launchHomeActivity(this, noAnim = true)
            }
        }
        // No routing happens here; the stored Uri waits for a later navigate call.
        finish()
        super.onCreate(savedInstanceState)
    }

}
