package com.liulishuo.cert_pinner

import okhttp3.Interceptor

object CanaryInterceptors {

    /**
     * A network interceptor for the certificate canary: a device that [isExcluded] says is left out
     * has its TLS connections logged as unpinned; every request goes on unchanged.
     */
    fun create(isExcluded: () -> Boolean): Interceptor = Interceptor { chain ->
        val handshake = chain.connection()?.handshake()
        if (handshake != null && isExcluded()) {
            getLogger().invoke(CertPinnerLogLevel.d, "canary excluded, ${chain.request().url().host()} not pinned")
        }
        chain.proceed(chain.request())
    }
}
