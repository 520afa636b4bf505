/*
 * Builds, caches and hands out the app's OkHttp clients and Retrofit services. A lazily built
 * simple client carries certificate fixing and the CDN failover interceptor; baseClientBuilder
 * copies it and adds timeouts, common headers, the pinning network interceptor, debug logging or a
 * release disk cache, DNS and a dispatcher. clientFor then adds auth and gzip interceptors
 * according to a RequestPreference and caches each result. createService picks a base URL and
 * wraps the cached client in Retrofit with the chosen call adapter. Auth failures are tracked and
 * pushed to subscribers through a BehaviorSubject.
 */
package com.liulishuo.net.api

import android.text.TextUtils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.liulishuo.cdn_ha.CdnHaConfig
import com.liulishuo.cdn_ha.CdnHaFactory
import com.liulishuo.cdn_ha.CdnHaHolder
import com.liulishuo.cert_pinner.CanaryReleasing
import com.liulishuo.cert_pinner.CanaryInterceptors
import com.liulishuo.cert_pinner.CanaryReleasingConfig
import com.liulishuo.cert_pinner.CertPinnerLogLevel
import com.liulishuo.cert_pinner.fixCertificateIfNecessary
import com.liulishuo.cert_pinner.setLogger
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.sql.UserAgent
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.sdk.storage.StoragePaths
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.subjects.BehaviorSubject

object LMApiManager {

  /**
   * Evaluated once, on the first client build, so a User-Agent change after that is not reflected
   * in requests.
   */
  private val COMMON_HEADERS: Map<String, String> by lazy {
    mapOf(
      "User-Agent" to UserAgent.getUserAgent(),
      "Accept-Language" to "zh-cn"
    )
  }

  /**
   * One shared instance; its level is set to BODY in baseClientBuilder, and it is only added in
   * debuggable builds.
   */
  private val LOGGING_INTERCEPTOR: HttpLoggingInterceptor by lazy {
    HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
      Logger.logDebug("LMApiManager", "api request msg is ==> %s", message)
    })
  }

  private val STETHO_INTERCEPTOR: Interceptor by lazy {
    StethoInterceptor()
  }

  private val GZIP_REQUEST_INTERCEPTOR: Interceptor by lazy {
    GzipRequestInterceptor()
  }

  /**
   * 10 * 1024 * 1024 = 10485760 bytes of disk cache; attached only to release-build clients.
   */
  private val HTTP_CACHE: Cache by lazy {
    Cache(File(StoragePaths.okHttpPath), 10 * 1024 * 1024)
  }

    /**
     * Created on first use, stamping the canary config with that moment's time; the predicate asks
     * the config whether this device's id is excluded.
     */
    private val certPinnerInterceptor: Interceptor by lazy {
        val canaryConfig = CanaryReleasing("https://pkp.example/public_key_pinning/production/pkp")
        canaryConfig.setCanaryConfig(CanaryReleasingConfig(1.0, 0.0) to System.currentTimeMillis())
        CanaryInterceptors.create {
            val did = DeviceUtils.getDeviceId(ContextHolder.getContext())
            canaryConfig.isIdentifierExcluded(did)
        }
    }

  /**
   * Safe to read the CDN config here because this lazy value is first evaluated after the init
   * block below has run setConfig.
   */
  val simpleOKHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
      .fixCertificateIfNecessary(ContextHolder.getContext(), DeviceUtils.getDeviceId(ContextHolder.getContext()))
      .addInterceptor(CdnHaFactory.createInterceptor(CdnHaHolder.manager.config()))
      .build()
  }

  /**
   * Runs once, when the object is first accessed; the CDN config delegates everything to the
   * default implementation except the config URL, which is the JUDT v2 URL with "cdn" appended.
   */
  init {
      setLogger { level, msg ->
          when (level) {
              CertPinnerLogLevel.i -> Logger.logInfo("cert_pinner", msg)
              CertPinnerLogLevel.d -> Logger.logDebug("cert_pinner", msg)
              CertPinnerLogLevel.e -> Logger.logError("cert_pinner", msg)
          }
      }
      val cdnHaConfig = CdnHaFactory.create(CdnHaHolder.manager, object : CdnHaConfig by CdnHaConfig.CdnHaConfigImpl.INSTANCE {
          override fun getConfigUrl(): String =
              LMConfig.ApiEndpoints.getJudtApiV2Url() + "cdn"
      }, DeviceUtils.getDeviceId(ContextHolder.getContext()))
      CdnHaHolder.manager.setConfig(cdnHaConfig)
  }

  /**
   * Keyed by the data-class equality of RequestPreference, so equal preferences share one client.
   */
  private val clientCache: ConcurrentHashMap<RequestPreference, OkHttpClient> = ConcurrentHashMap()

  /**
   * newBuilder keeps the simple client's interceptors and connection pool, so the CDN interceptor
   * runs before every interceptor added here.
   */
  private fun baseClientBuilder(): OkHttpClient.Builder {
      val builder = simpleOKHttpClient
          .newBuilder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .addInterceptor(HeaderInterceptor().apply {
              setCommonHeaders(COMMON_HEADERS)
          })
          .addNetworkInterceptor(certPinnerInterceptor)

      // Debug builds log full bodies and expose traffic to Stetho but get no disk cache; release
      // builds get only the cache.
      if (AppInfo.isDebuggable()) {
          LOGGING_INTERCEPTOR.level = HttpLoggingInterceptor.Level.BODY
          builder.addInterceptor(LOGGING_INTERCEPTOR)
          //Stetho Interceptor just for network debug
          builder.addNetworkInterceptor(STETHO_INTERCEPTOR)
      }

      //cache http resource for 10 mb
      if (!AppInfo.isDebuggable()) {
          //cache strategy for release
          builder.cache(HTTP_CACHE)
      }

      // Each built client gets its own Dispatcher, but they all run calls on the same shared
      // network executor.
      builder.dns(DnsProvider.getOkHttpDns())
        .dispatcher(Dispatcher(ThreadPools.ExecutorWrapper.networkExecutorService()))

      return builder
  }

  /**
   * Example: AUTH_GZIP adds common params, token refresh, A/B test and then gzip interceptors,
   * while DEFAULT adds none; a cache hit skips building entirely.
   */
  fun clientFor(requestPreference: RequestPreference = RequestPreference.AUTH_ONLY): OkHttpClient =
    clientCache[requestPreference] ?: baseClientBuilder().run {
        if (requestPreference.needAuth) {
            addInterceptor(CommonParamsInterceptor(ContextHolder.getContext()))
            addInterceptor(TokenRefreshInterceptor())
            addInterceptor(AbTestInterceptor())
        }

        if (requestPreference.needGzip) {
            addInterceptor(GZIP_REQUEST_INTERCEPTOR)
        }

        build().also {
            clientCache[requestPreference] = it
        }
    }

  fun <T> createService(
      serviceClass: Class<T>,
      executionType: ExecutionType = ExecutionType.RxJava2,
      requestPreference: RequestPreference = RequestPreference.AUTH_ONLY,
      url: String? = null
  ): T {
      // Resolution order: an explicit url wins, then ApiNameAnnotation only in debuggable builds,
      // then the ApiVersion mapping; a release build whose interface carries only
      // ApiNameAnnotation therefore reaches the exception.
      val apiVersion = serviceClass.getAnnotation(ApiVersionAnnotation::class.java)
      val apiName = serviceClass.getAnnotation(ApiNameAnnotation::class.java)
      val baseUrl = url ?: if (apiName != null && AppInfo.isDebuggable()) {
          apiName.name
      } else if (apiVersion != null) {
          when (apiVersion.version) {
              ApiVersion.NEO -> LMConfig.ApiEndpoints.getNeoApiUrl()
              ApiVersion.NEO_V1 -> LMConfig.ApiEndpoints.getNeoApiV1Url()
              ApiVersion.JUDT -> LMConfig.ApiEndpoints.getJudtApiUrl()
              ApiVersion.JUDT_V1 -> LMConfig.ApiEndpoints.getJudtApiV1Url()
              ApiVersion.JUDT_V2 -> LMConfig.ApiEndpoints.getJudtApiV2Url()
              ApiVersion.ANTHEM -> LMConfig.ApiEndpoints.getAnthemApiUrl()
              ApiVersion.TRADE -> LMConfig.ApiEndpoints.getTradeApiUrl()
          }
      } else {
          throw IllegalStateException("could not find legal base url")
      }
      // A new Retrofit is built on every call; only the OkHttp client is reused through clientFor.
      return Retrofit.Builder()
          .baseUrl(baseUrl)
          .client(clientFor(requestPreference))
          .apply {
              when (executionType) {
                  ExecutionType.RxJava -> addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                  ExecutionType.RxJava2 -> addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                  ExecutionType.CommonType -> addCallAdapterFactory(CommonCallAdapterFactory.create())
                  ExecutionType.Coroutines -> addCallAdapterFactory(CoroutineCallAdapterFactory())
              }
          }
          .addConverterFactory(GsonConverterFactory.create())
          .callbackExecutor(ThreadPools.ExecutorWrapper.defaultExecutor())
          .build()
          .create(serviceClass)
  }

  /**
   * Requires ApiPathAnnotation, else throws IllegalArgumentException; the path is inserted into
   * the Pecado base URL format string and the defaults RxJava2 and AUTH_ONLY apply.
   */
  @JvmStatic
  fun <T> createPecadoService(serviceClass: Class<T>): T {
      val apiPath = serviceClass.getAnnotation(ApiPathAnnotation::class.java) ?: throw IllegalArgumentException()
      return createService(
          serviceClass,
          url = LMConfig.getPecadoBaseUrl().format(apiPath.path)
      )
  }

  /**
   * Used as the clientCache key, so both flags together choose which interceptors a client has.
   */
  data class RequestPreference(val needAuth: Boolean, val needGzip: Boolean) {
    companion object {
      val DEFAULT = RequestPreference(
        needAuth = false,
        needGzip = false
      )

      val AUTH_ONLY = RequestPreference(
        needAuth = true,
        needGzip = false
      )

      val AUTH_GZIP = RequestPreference(
        needAuth = true,
        needGzip = true
      )
    }
  }

  /**
   * A BehaviorSubject replays its latest event to new subscribers, so a late subscriber still sees
   * an earlier auth failure.
   */
  private val unAuthSubject: BehaviorSubject<Any> by lazy {
    BehaviorSubject.create<Any>()
  }

  fun unAuthEvents(): BehaviorSubject<Any> = unAuthSubject

  /**
   * The logout_401 event is tracked for every call; the second event and the subscriber signal
   * follow only when a token is present.
   */
  fun reportAuthFailure(requestUrl: String) {
    val paramMap = hashMapOf("api" to requestUrl)
    AnalyticsTracker.trackEvent("logout_401", paramMap)
    if (TextUtils.isEmpty(UserHelper.token)) {
      return
    }

    Logger.logDebug(this, "reportAuthFailure 401 $requestUrl")
    AnalyticsTracker.trackEvent("russell_logout", paramMap)
    // Emits null, so subscribers react to the event itself rather than to its value.
    unAuthSubject.onNext(null)
  }
}
