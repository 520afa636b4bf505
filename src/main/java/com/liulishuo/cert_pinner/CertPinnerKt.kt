/*
 * Builds an X509TrustManager that first tries the system's trusted CAs and then two certificates
 * bundled in assets. It installs that manager either as the default HttpsURLConnection socket
 * factory or on an OkHttp builder. Data flows from asset files into an in-memory KeyStore, through
 * a TrustManagerFactory, into a FallbackTrustManager, and finally into a TLS SSLContext. Both
 * install paths do nothing unless LegacySdkFlag holds true, and they log any failure instead of
 * rethrowing it. The canary holder is created lazily on first use and then shared.
 */
package com.liulishuo.cert_pinner

import android.content.Context
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

private val canaryReleasingDelegate = lazy {
  createCanaryConfigHolder()
}

fun fromCertificates(
  certificates: Map<String, X509Certificate>,
  bypassSSL: () -> Boolean
): X509TrustManager {
  val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
  // load(null) initialises an empty keystore; setCertificateEntry throws KeyStoreException on a
  // keystore that was never loaded.
  keyStore.load(null)

  for ((name, certificate) in certificates) {
    keyStore.setCertificateEntry(name, certificate)
  }

  val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
  factory.init(keyStore)

  // first() throws NoSuchElementException if the factory yields no X509 trust manager.
  val extraTrustManager = factory.trustManagers
    .asSequence()
    .filterIsInstance<X509TrustManager>()
    .first()

  return FallbackTrustManager(
    TrustManagerProvider.systemTrustManager(),
    extraTrustManager,
    bypassSSL
  )
}

fun createExtraTrustManager(
  context: Context,
  bypassSSL: () -> Boolean
): X509TrustManager {
  // Each name maps to the asset file named after it and is also its keystore alias, e.g.
  // Comodo_RSA_CA reads Comodo_RSA_CA.crt.
  val certFileNames = listOf("Comodo_UserTrust", "Comodo_RSA_CA")
  val certificateFactory = CertificateFactory.getInstance("X.509")
  return certFileNames
    .map {
      it to context.assets.open("$it.crt").use { inputStream ->
        certificateFactory.generateCertificate(inputStream)
      } as X509Certificate
    }.toMap()
    .let { fromCertificates(it, bypassSSL) }
}

fun createTrustManagerWithCertificateFixes(
  context: Context,
  deviceId: String
): X509TrustManager {
  // The lambda defers the canary lookup until it is invoked rather than running it at
  // construction.
  return createExtraTrustManager(context) {
    certificateCanaryReleasing.isDeviceCanary(deviceId)
  }
}

fun X509TrustManager.toSslSocketFactory(): SSLSocketFactory {
  val sslContext = SSLContext.getInstance("TLS").apply {
    // Null key managers and a null random source make the context use its defaults; this trust
    // manager alone judges peers.
    init(null, arrayOf<TrustManager>(this@toSslSocketFactory), null)
  }
  return sslContext.socketFactory
}

/**
 * When enabled, sets the default SSL socket factory of [HttpsURLConnection] to one that
 * also trusts the bundled certificates.
 */
fun Context.fixCertificateForURLSessionIfNecessary(deviceId: String) {
  if (LegacySdkFlag.INSTANCE.get() != true) return

  try {
    HttpsURLConnection.setDefaultSSLSocketFactory(
      createTrustManagerWithCertificateFixes(this, deviceId).toSslSocketFactory()
    )
  } catch (t: Throwable) {
    getLogger().invoke(
      CertPinnerLogLevel.e,
      "error in fixCertificateForURLSession: ${t.localizedMessage ?: t.message}"
    )
  }
}

/**
 * When enabled, applies the same certificate fixes to this [OkHttpClient.Builder].
 */
fun OkHttpClient.Builder.fixCertificateIfNecessary(context: Context, deviceId: String) = apply {
  if (LegacySdkFlag.INSTANCE.get() != true) return@apply

  try {
    val trustManager = createTrustManagerWithCertificateFixes(context, deviceId)
    // OkHttp takes the trust manager alongside the socket factory so it can work with the same
    // certificate checks.
    sslSocketFactory(trustManager.toSslSocketFactory(), trustManager)
  } catch (t: Throwable) {
    getLogger().invoke(
      CertPinnerLogLevel.e,
      "error in fixCertificateForOkHttp: ${t.localizedMessage ?: t.message}"
    )
  }
}

/**
 * Resolved through the lazy delegate, so createCanaryConfigHolder runs once on first access.
 */
val certificateCanaryReleasing: CanaryReleasing by canaryReleasingDelegate
