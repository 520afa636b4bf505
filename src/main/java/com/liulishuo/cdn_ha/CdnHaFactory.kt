package com.liulishuo.cdn_ha

import java.io.IOException
import okhttp3.Interceptor

object CdnHaFactory {

    /**
     * The config the manager uses for this device.
     */
    fun create(manager: CdnHaManager, config: CdnHaConfig, deviceId: String?): CdnHaConfig = config

    /**
     * Counts consecutive failures (I/O errors and 5xx replies) per host in [CdnHaHolder.manager].
     */
    fun createInterceptor(config: CdnHaConfig): Interceptor = Interceptor { chain ->
        val host = chain.request().url().host()
        val response = try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            CdnHaHolder.manager.onResult(host, true)
            throw e
        }
        CdnHaHolder.manager.onResult(host, response.code() >= 500)
        response
    }
}
