/*
 * Builds ApiManager instances that each hold one fixed LMApiManager.RequestPreference and pass it
 * to LMApiManager on every service, client and auth-failure call. createDefault asks for auth and
 * createManager does not, and neither turns on certificate pinning. Methods that take a
 * certificatePinning flag build a new preference from the manager's needAuth and that flag,
 * leaving the stored one unchanged.
 */
package com.liulishuo.net.api

import com.liulishuo.net.upload.UploadProvider
import okhttp3.OkHttpClient
import rx.subjects.BehaviorSubject

object ApiClientFactory {

    @JvmStatic
    fun createDefault(): ApiManager = ApiManager(LMApiManager.RequestPreference(true, false))

    fun createManager(): ApiManager = ApiManager(LMApiManager.RequestPreference(false, false))

    @JvmStatic
    fun maxRetries(): Int = 6

    fun createHelper(manager: ApiManager): UploadProvider = UploadProvider(manager)

    class ApiManager internal constructor(
        private val overridePreference: LMApiManager.RequestPreference
    ) {
        // Passes null as the base URL. createServiceAt and createServiceForUrl pass the caller's
        // URL instead and make the same call as each other.
        fun <T> createService(serviceClass: Class<T>, executionType: ExecutionType) =
                LMApiManager.createService(serviceClass, executionType, overridePreference, null)

        fun <T> createServiceAt(serviceClass: Class<T>, baseUrl: String, executionType: ExecutionType) =
                LMApiManager.createService(serviceClass, executionType, overridePreference, baseUrl)

        // The new preference keeps this manager's needAuth and takes certificatePinning from the
        // caller.
        fun <T> createService(serviceClass: Class<T>,
                              baseUrl: String,
                              executionType: ExecutionType,
                              auth: Boolean,
                              certificatePinning: Boolean) = LMApiManager.createService(
                serviceClass,
                executionType,
                LMApiManager.RequestPreference(overridePreference.needAuth, certificatePinning),
                baseUrl)

        fun <T> createServiceForUrl(serviceClass: Class<T>, baseUrl: String, executionType: ExecutionType) =
                LMApiManager.createService(serviceClass, executionType, overridePreference, baseUrl)

        fun getUnAuthSubject(): BehaviorSubject<Any> = LMApiManager.unAuthEvents()

        fun clientFor(certificatePinning: Boolean): OkHttpClient = LMApiManager.clientFor(
                LMApiManager.RequestPreference(overridePreference.needAuth, certificatePinning)
        )

        fun okHttpClient(): OkHttpClient = LMApiManager.clientFor(overridePreference)

        fun reportAuthFailureFromUrl(requestUrl: String) {
            LMApiManager.reportAuthFailure(requestUrl)
        }
    }
}
