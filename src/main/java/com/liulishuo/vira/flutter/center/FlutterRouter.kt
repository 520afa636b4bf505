package com.liulishuo.vira.flutter.center

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.idlefish.flutterboost.a.d
import com.idlefish.flutterboost.c
import com.idlefish.flutterboost.g
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.word.EntryType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.flutter.center.plugin.FlutterPluginLoader
import com.liulishuo.vira.flutter.center.ui.ViraFlutterActivity
import com.liulishuo.vira.flutter.center.utils.FlutterFallbackManager
import io.flutter.embedding.android.FlutterView
import io.flutter.plugins.GeneratedPluginRegistrant

class FlutterRouter {
    companion object {
        private object UrlHandler : d {
            override fun a(context: Context, url: String, urlParams: Map<String, Any>, requestCode: Int, extra: Map<String, Any>) {
                g.e(url, urlParams)
                // requestCode is handed to openUrl as its flags argument.
                openUrl(context, url, urlParams, flags = requestCode)
            }
        }

        fun init(application: Application) {
            val flutterEngineEventListener = object : c.a_2 {
                override fun Bj() {
                }

                // Plugins are registered first, then the broadcast tells EventCenter to start
                // forwarding events to Flutter.
                override fun Bk() {
                    // 注册插件
                    GeneratedPluginRegistrant.registerWith(c.Bb().Bi())

                    FlutterPluginLoader.setUp()

                    // No broadcast is sent when this returns null, so EventCenter keeps
                    // dispatching to native listeners only.
                    c.Bb().Bg()?.also { activity ->
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(Intent("com.lls.vira.FLUTTER_ENGINE_CREATED"))
                    }
                }
            }

            val flutterBoost = c.b_2(application, UrlHandler)
                    .au(AppInfo.isDebuggable())
                    .fS(c.b_2.azr)
                    .a(FlutterView.RenderMode.texture)
                    .a(flutterEngineEventListener)
                    .Bl()

            c.Bb().a(flutterBoost)
        }

        /**
         * Returns true only when the native word-detail page is opened. Flutter launches, blocked
         * containers, H5 fallbacks and any thrown error all return false.
         */
        fun openUrl(context: Context, url: String, urlParams: Map<String, Any> = HashMap(), extra: Map<String, Any> = HashMap(), title: String = "", flags: Int = 0): Boolean {
            try {
                if (!url.startsWith("vira://com.lls/nativePage")) {
                    val containerName: String = Uri.parse(url).path
                    AnalyticsTracker.trackEvent("flutter.rollback.will_open",
                            hashMapOf("containerName" to containerName)
                    )

                    // A blocked container opens nothing at all.
                    if (FlutterFallbackManager.checker.isBlocked(containerName)) return false

                    // When the H5 fallback opens, the Flutter page is not launched.
                    if (FlutterFallbackManager.checker.openH5Fallback(context, containerName, urlParams)) {
                        AnalyticsTracker.trackEvent("flutter.rollback.h5",
                                hashMapOf("containerName" to containerName)
                        )
                        return false
                    }

                    ViraFlutterActivity.launcher.launch(context, title, containerName, urlParams)
                    return false
                } else {
                    val center = PluginRegistry2.getWordPlugin()
                    // A missing "lemma", or an "id" that is not an Int, throws here and ends in
                    // the catch below, which returns false.
                    val lemma = urlParams["lemma"] as String
                    val id = urlParams["id"] as Int
                    center.openWordDetail(context, lemma, EntryType.Collection(id.toLong()))
                    return true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return false
            }
        }
    }
}
