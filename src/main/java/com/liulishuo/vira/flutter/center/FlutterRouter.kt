/*
 * Sets up FlutterBoost and routes page opens either to a Flutter container activity or, for the
 * native-page scheme, to the word detail screen. init must run first: the engine starts when any
 * activity is created, and its lifecycle listener registers plugins and then broadcasts the
 * engine-created action that EventCenter waits for. When Flutter asks to open a page, FlutterBoost
 * calls UrlHandler, which funnels into openUrl, the same entry point native callers use.
 */
package com.liulishuo.vira.flutter.center

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.Utils
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.word.EntryType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.flutter.center.plugin.FlutterPluginLoader
import com.liulishuo.vira.flutter.center.ui.ViraFlutterActivity
import com.liulishuo.vira.flutter.center.utils.FlutterFallbackManager
import io.flutter.embedding.android.FlutterView
import io.flutter.plugins.GeneratedPluginRegistrant

class FlutterRouter {
    companion object navigator {
        /**
         * Receives the open requests that FlutterBoost forwards; the request code is passed on as
         * openUrl's flags, and extra is not used.
         */
        private object UrlHandler : INativeRouter {
            override fun openContainer(context: Context, url: String, urlParams: Map<String, Any>, requestCode: Int, extra: Map<String, Any>) {
                Utils.assembleUrl(url, urlParams)
                openUrl(context, url, urlParams, flags = requestCode)
            }
        }

        fun init(application: Application) {
            // EventCenter registers for the engine-created broadcast when first touched.
            EventCenter
            val flutterEngineEventListener = object : FlutterBoost.BoostLifecycleListener {
                override fun beforeCreateEngine() {
                }

                // Plugins are registered only once the engine exists, and the broadcast goes last,
                // so EventCenter starts forwarding after plugins are attached. If there is no
                // current activity, no broadcast is sent and events stay native-only.
                override fun onEngineCreated() {
                    // 注册插件
                    GeneratedPluginRegistrant.registerWith(FlutterBoost.instance().engineProvider())

                    FlutterPluginLoader.registerPlugins()

                    FlutterBoost.instance().currentActivity()?.also { activity ->
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(Intent("com.lls.vira.FLUTTER_ENGINE_CREATED"))
                    }
                }
            }

            val flutterBoost = FlutterBoost.ConfigBuilder(application, UrlHandler)
                    .isDebug(AppInfo.isDebuggable())
                    .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                    .renderMode(FlutterView.RenderMode.texture)
                    .lifecycleListener(flutterEngineEventListener)
                    .build()

            FlutterBoost.instance().init(flutterBoost)
        }

        /**
         * Returns true only when the word page branch runs; the Flutter, fallback and failure
         * paths all return false. Any exception is printed and yields false.
         */
        fun openUrl(context: Context, url: String, urlParams: Map<String, Any?> = HashMap(), extra: Map<String, Any> = HashMap(), title: String = "", flags: Int = 0): Boolean {
            try {
                if (!url.startsWith("vira://com.lls/nativePage")) {
                    val containerName: String = Uri.parse(url).path
                    AnalyticsTracker.trackEvent("flutter.rollback.will_open",
                            hashMapOf("containerName" to containerName)
                    )

                    // A global fallback stops the open entirely, while tryFallbackSplitMode may
                    // instead show an H5 page, which is tracked separately.
                    if (FlutterFallbackManager.globalCheckFallback(containerName)) return false

                    if (FlutterFallbackManager.tryFallbackSplitMode(context, containerName, urlParams)) {
                        AnalyticsTracker.trackEvent("flutter.rollback.h5",
                                hashMapOf("containerName" to containerName)
                        )
                        return false
                    }

                    ViraFlutterActivity.start(context, title, containerName, urlParams)
                    return false
                } else {
                    val center = PluginRegistry2.getWordPlugin()
                    // lemma must be a String and id an Int; a missing or differently typed value
                    // throws and ends in the catch below.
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
