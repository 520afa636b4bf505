package com.liulishuo.cert_pinner

import java.io.IOException
import java.net.InetAddress
import java.net.URL
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PinningTest {

  @Test
  fun pinnedHostWithAnotherKeyIsRefusedAndReported() {
    val held = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
    val serverCertificates = HandshakeCertificates.Builder().heldCertificate(held).build()
    val serverSocket = serverCertificates.sslContext().serverSocketFactory
      .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
    Thread {
      // runCatching absorbs the handshake error that occurs when the client rejects the
      // certificate partway through.
      serverSocket.accept().use { runCatching { (it as SSLSocket).startHandshake() } }
    }.start()

    val failures = mutableListOf<PinningFailure>()
    PredefProvider.install(RuntimeEnvironment.getApplication(), listOf(PinnedHost("127.0.0.1"))) {
      failures.add(it)
    }
    try {
      URL("https://127.0.0.1:${serverSocket.localPort}/").openConnection().connect()
      fail("a pinned host with an unpinned key was accepted")
    } catch (expected: IOException) {
    } finally {
      serverSocket.close()
    }
    assertEquals(listOf("127.0.0.1"), failures.map { it.host })
  }
}
