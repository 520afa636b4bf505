/*
 * Tests one-tap phone sign-in with a Host activity that also serves as the RxAuthApi config. With
 * a line number set on the shadow TelephonyManager, init plus the delayed step produce an intent
 * for PhoneAuthActivity. That screen shows the masked number, and clicking login finishes it with
 * RESULT_OK and an authentication result. Without a line number, init fails with
 * AliAuth4GAuthNotSupportedException.
 */
package com.liulishuo.russell.ui.phone_auth.ali

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import com.liulishuo.russell.AppIdKind
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.crypto.RsaEncryptor
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.real_name.getAuthenticationResult
import com.liulishuo.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneTapTest {
    /**
     * Robolectric constructs the activity, so server is lateinit. baseURL is a getter and network
     * is lazy, so neither reads server until first use, after host() has assigned it.
     */
    class Host : Activity(), RxAuthApi {
        lateinit var server: StubServer
        override val appIdKind = AppIdKind.VIRA
        override val baseURL get() = server.baseUrl()
        override val Context.deviceId: String get() = "device-1"
        override val poolId = "pool"
        override val network: NetworkClient by lazy {
            OkHttpNetwork.withGson(
                encoder = RsaEncryptor({ server.auth().publicKeyPem().byteInputStream() }, setOf("password")::contains)
            )
        }
    }

    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get().also { it.server = server }

    @Test
    fun oneTapSignsInWithTheDeviceNumber() {
        val host = host()
        shadowOf(host.getSystemService(TelephonyManager::class.java)).setLine1Number("13800000005")
        val intent = aliOneTapLoginWithDelay(aliOneTapLoginInit(host), host).blockingGet()

        val screen = Robolectric.buildActivity(PhoneAuthActivity::class.java, intent).setup().get()
        assertEquals("138****0005", screen.findViewById<TextView>(R.id.rs_phone_auth_number).text.toString())
        screen.findViewById<TextView>(R.id.rs_phone_auth_login).performClick()
        // Polls up to 100 rounds of about 20 ms until the screen finishes after the login click.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.isFinishing) break
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertNotNull(shadowOf(screen).resultIntent.getAuthenticationResult()?.accessToken)
    }

    @Test
    fun oneTapIsRefusedWithoutAMobileLine() {
        // Mapping success to Any and turning the error into a value with onErrorReturn lets
        // blockingGet return the exception instead of throwing it.
        val error = aliOneTapLoginInit(host()).map { Any() }.onErrorReturn { it }.blockingGet()
        assertTrue(error is AliAuth4GAuthNotSupportedException)
    }
}
