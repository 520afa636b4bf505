/*
 * Wires native plugins into the Flutter engine owned by FlutterBoost so Dart code can call into
 * the app. One entry point builds a shim registry over that engine and hands each plugin a
 * registrar under a string key. The network bridge also receives a config object that supplies its
 * scheduler, base URLs, HTTP client and the place where its Rx subscriptions are kept.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.flutter.plugin.DispatchHandler
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.flutter.center.plugin.biz.ExerciseVocabFlutterPlugin
import com.liulishuo.vira.flutter.center.plugin.biz.NavigationPlugin
import com.liulishuo.vira.flutter.center.plugin.biz.PronTypePlugin
import com.liulishuo.vira.flutter.center.plugin.biz.RedDotPlugin
import com.liulishuo.vira.flutter.center.plugin.biz.StudyDurationPlugin
import com.liulishuo.vira.flutter.center.plugin.biz.StudyPlanPlugin
import com.liulishuo.vira.flutter.center.plugin.biz.VocabRemovePlugin
import com.liulishuo.vira.flutter.center.plugin.biz.VocabularyDurationPlugin
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient

object FlutterPluginLoader {
    // Registers every plugin on the FlutterBoost engine through a shim registry.
    @JvmStatic
    fun registerPlugins() {

        // The registry wraps the engine FlutterBoost already holds, so FlutterBoost must be set up
        // before this runs. The registrars it hands out belong to that engine.
        val registry = ShimPluginRegistry(FlutterBoost.instance().engine())
        // Each key passed to registrarFor must be unique within this registry, since the shim
        // registry rejects a key it has already handed out.
        ReportPlugin.registerWith(registry.registrarFor("ReportFlutterPlugin"))
        UserInfoPlugin.registerWith(registry.registrarFor("UserInfoFlutterPlugin"))

        AppConfigFlutterPlugin.registerWith(registry.registrarFor("AppConfigFlutterPlugin"))
        ExceptionHandlerFlutterPlugin.registerWith(registry.registrarFor("ExceptionHandlerFlutterPlugin"))

        AudioFlutterPlugin.registerWith(registry.registrarFor("AudioFlutterPlugin"))
        RouterPlugin.registerWith(registry.registrarFor("RouterFlutterPlugin"))

        MonitorPlugin.registerWith(registry.registrarFor("ThanosFlutterPlugin"))

        SystemConfigPlugin.registerWith(registry.registrarFor("SystemConfigFlutterPlugin"))

        VocabRemovePlugin.registerWith(registry.registrarFor("VocabFlutterPlugin"))

        // The network bridge takes its runtime dependencies from this object instead of resolving
        // them itself, so requests from Dart reuse the app's schedulers, hosts and HTTP stack.
        DispatchHandler.registerWith(registry.registrarFor("NetWorkFlutterPlugin"), object : DispatchHandler.ClientConfig {
            override fun getIoScheduler(): Scheduler = DefaultRxSchedulers.getNetworkScheduler()

            override fun addDisposable(disposable: Disposable) {
                // Disposables are tied to whichever activity FlutterBoost reports as current. When
                // that activity is not a BaseActivity, the subscription is only logged and is not
                // tracked anywhere.
                val activity = FlutterBoost.instance().currentActivity()
                if (activity is BaseActivity) {
                    activity.addDisposable(disposable)
                } else {
                    Logger.logVerbose("NetWorkFlutterPlugin", "Navigation failed, current activity is not a BaseActivity")
                }
            }

            // The base URL type string sent from Dart is turned into a host through LMConfig, so
            // Dart code names a host by type and never by address.
            override fun resolveBaseUrl(baseUrlType: String): String = LMConfig.HostUrls.getHost(baseUrlType)

            override fun getHttpClient(): OkHttpClient {
                // A client is fetched through ApiClientFactory on each call rather than kept in a
                // field here.
                return ApiClientFactory.createDefault().clientFor(false)
            }
        })

        NavigationPlugin.registerWith(registry.registrarFor("CenterFlutterPlugin"))

        ExerciseVocabFlutterPlugin.registerWith(registry.registrarFor("ExerciseVocabFlutterPlugin"))
        VocabularyDurationPlugin.registerWith(registry.registrarFor("DurationStatisticsVocabularyPlugin"))

        RedDotPlugin.registerWith(registry.registrarFor("MineFlutterPlugin"))
        StudyPlanPlugin.registerWith(registry.registrarFor("StudyPlanFlutterPlugin"))
        StudyDurationPlugin.registerWith(registry.registrarFor("StudyTimeFlutterPlugin"))
        PronTypePlugin.registerWith(registry.registrarFor("WordDetailPlugin"))
    }
}
