/*
 * initialize installs PinningTrustManager, a wrapper around the platform trust manager, as the
 * default SSLContext and HttpsURLConnection socket factory, and then runs init. pin parses the key
 * file and swaps in a new PinningRegistry and failure callback. On each server handshake through a
 * socket or engine, the wrapper calls check with the peer host before the platform's own chain
 * check. check acts only on hosts the registry returns pins for.
 */
package com.liulishuo.cert_pinner

import java.io.InputStream
import java.net.Socket
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.X509ExtendedTrustManager
import okio.ByteString

/**
 * Checks the public keys of pinned hosts in the process-wide default TLS trust manager.
 */
object PinningEngine {

  /**
   * Null until pin has run, so check lets every host through. It is volatile so handshake threads
   * see the latest registry.
   */
  @Volatile
  private var registry: PinningRegistry? = null
  @Volatile
  private var onPinningFailed: (PinningFailure) -> Unit = {}
  private var installed = false

  @Synchronized
  fun initialize(init: () -> Unit) {
    if (!installed) {
      val trustManager = PinningTrustManager(TrustManagerProvider.systemTrustManager() as X509ExtendedTrustManager)
      val sslContext = SSLContext.getInstance("TLS")
      sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
      SSLContext.setDefault(sslContext)
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
      installed = true
    }
    init()
  }

  /**
   * [publicKey] holds one pin a line: "<base64 sha256 of the key> <dns names, comma separated>
   * <created time> [expiry time]".
   */
  fun pin(hosts: List<PinnedHost>, publicKey: InputStream, onPinningFailed: (PinningFailure) -> Unit) {
    // Blank lines and lines starting with # are skipped. For example, "k= *.a.com,b.com 100 200"
    // gives key k=, two DnsNames, a created time of 100 and an expiry of 200; with no fourth field
    // the expiry is null. A malformed line throws, which leaves the previous registry in place.
    val pinners = publicKey.bufferedReader().useLines { lines ->
      lines.map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        .map { line ->
          val fields = line.split(Regex("\\s+"))
          PinnedCertificate(fields[0], fields[1].split(',').map(::DnsName), fields.getOrNull(3)?.toLong(), fields[2].toLong())
        }.toList()
    }
    // The callback is written before the registry, so a handshake that sees the new registry also
    // sees its callback.
    this.onPinningFailed = onPinningFailed
    registry = PinningRegistry(pinners, hosts.map { DnsName(it.hostname) to it })
  }

  internal fun check(host: String?, chain: Array<out X509Certificate>) {
    if (host == null) return
    val pins = registry?.pinsFor(host) ?: return
    // Keys are SHA-256 hashed and Base64 encoded, the same form as in the key file, so a pin on
    // any certificate in the chain passes.
    val hashes = chain.map { ByteString.of(*it.publicKey.encoded).sha256().base64() }
    if (hashes.none { it in pins }) {
      onPinningFailed(PinningFailure(host, hashes))
      throw SSLCertificatePinningFailed("public key pinning failed for $host")
    }
  }

  private class PinningTrustManager(private val base: X509ExtendedTrustManager) : X509ExtendedTrustManager() {

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket) {
      check((socket as? SSLSocket)?.handshakeSession?.peerHost, chain)
      base.checkServerTrusted(chain, authType, socket)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine) {
      check(engine.peerHost, chain)
      base.checkServerTrusted(chain, authType, engine)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) =
      base.checkServerTrusted(chain, authType)

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket) =
      base.checkClientTrusted(chain, authType, socket)

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine) =
      base.checkClientTrusted(chain, authType, engine)

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) =
      base.checkClientTrusted(chain, authType)

    override fun getAcceptedIssuers(): Array<X509Certificate> = base.acceptedIssuers
  }
}
