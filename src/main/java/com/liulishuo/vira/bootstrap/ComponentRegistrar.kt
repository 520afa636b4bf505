/*
 * Wires app-wide reactions to app state changes by registering four listeners with
 * AppStateComponent, each a private class implementing one small interface. The first-frame
 * listener starts deferred startup work and the network listener syncs exercises. The foreground
 * listener notifies analytics and uploads a data-error trace, and the background listener records
 * tracking and syncs again. The foreground listener keeps a retry counter across events that
 * delays each upload by the number of recent 503 replies.
 */
package com.liulishuo.vira.bootstrap

import android.app.Application
import com.liulishuo.center.component.AnalyticsComponent
import com.liulishuo.center.component.AppConfig
import com.liulishuo.center.component.AppStateComponent
import com.liulishuo.center.component.ChangeListener
import com.liulishuo.center.component.Pausable
import com.liulishuo.center.component.Refreshable
import com.liulishuo.center.component.Releasable
import com.liulishuo.center.component.ThanosComponent
import com.liulishuo.center.helper.PreloadVideoHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.api.TraceApi
import com.liulishuo.vira.utils.StartupTracker
import com.liulishuo.vira.utils.TinkerHelper
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.UUID
import java.util.concurrent.TimeUnit

object ComponentRegistrar {

    fun register(application: Application) {
        // Each listener class is matched to the hook whose method it implements: release for the
        // first frame, onChanged for the network, pause for the foreground and refresh for the
        // background.
        AppStateComponent.addFirstFrameListener(AppLifecycleListener())
        AppStateComponent.addNetworkListener(SyncOnChangeListener())
        AppStateComponent.addForegroundListener(ForegroundListener())
        AppStateComponent.addBackgroundListener(BackgroundListener())
    }

    private class AppLifecycleListener : Releasable {
        override fun release() {
            TinkerHelper.fetchPatch()
            AppConfig.initLmConfig()
            // The X5 setup in the web plugin runs on the common pool under the name "initX5", so
            // release carries on without waiting for it.
            ThreadPools.getCommonPool().execute("initX5", InitX5Runnable)
            PreloadVideoHelper.start()
        }

        private object InitX5Runnable : Runnable {
            override fun run() {
                PluginRegistry2.getWebPlugin().initX5()
            }
        }
    }

    private class SyncOnChangeListener : ChangeListener {
        override fun onChanged() {
            PluginRegistry2.getExercisesPlugin().sync()
        }
    }

    private class ForegroundListener : Pausable {
        /**
         * Seconds to delay the next upload; it lives as long as this listener, so it carries over
         * between foreground events.
         */
        private var retryCount = 0

        override fun pause() {
            AnalyticsComponent.onAppForeground()
            ThanosComponent.onAppForeground()
            sendDataErrorReport()
        }

        private fun sendDataErrorReport() {
            // A random UUID with the dashes removed, giving 32 hex characters, sent with the trace
            // and repeated in the success analytics event.
            val request_uuid = UUID.randomUUID().toString().replace("-", "")
            ApiClientFactory.createDefault()
                .createService(TraceApi::class.java, ExecutionType.RxJava)
                .uploadTrace("data_error", request_uuid)
                .delaySubscription(retryCount.toLong(), TimeUnit.SECONDS)
                .subscribe(object : DefaultSubscriber<Response<ResponseBody>>() {
                    override fun onNext(responseBodyResponse: Response<ResponseBody>?) {
                        super.onNext(responseBodyResponse)
                        when {
                            responseBodyResponse != null && responseBodyResponse.isSuccessful -> {
                                val data = HashMap<String, String>()
                                data.put("uuid", request_uuid)
                                data.put("platform", "android")
                                data.put("device_id", DeviceUtils.getDeviceId(ContextHolder.getContext()))
                                AnalyticsTracker.trackEvent("11_request_done", data)
                                // Any successful upload clears the delay back to zero.
                                retryCount = 0
                            }
                            responseBodyResponse != null && responseBodyResponse.code() == 503 -> {
                                // 将增加网络请求重试
                                ++retryCount
                            }
                            else -> Unit
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A 503 reported as an error raises the delay the same way as a 503
                        // response, and any other failure leaves it unchanged.
                        if (RetrofitErrorHelper.getHttpStatusCode(e) == 503) {
                            // 将增加网络请求重试
                            ++retryCount
                        }
                    }
                })
        }
    }

    private class BackgroundListener : Refreshable {
        override fun refresh() {
            StartupTracker.onAppBackground()
            AnalyticsComponent.onAppBackground()
            ThanosComponent.onAppBackground()
            PluginRegistry2.getExercisesPlugin().sync()
        }
    }
}
