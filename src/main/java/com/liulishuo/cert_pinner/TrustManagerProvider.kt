/*
 * Initialising the factory with a null KeyStore loads the platform's system CA certificates. The
 * first X509TrustManager it yields is returned, and first() throws if there is none.
 */
package com.liulishuo.cert_pinner

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TrustManagerProvider {

    /**
     * The platform's default trust manager, trusting the system certificates.
     */
    fun systemTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
