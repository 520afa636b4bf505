/*
 * Drives the BindMobileFragment dialog from number entry, through the SMS code request, to a typed
 * code, against a stub server. It then checks the host callbacks in order. The test first signs in
 * by password to get an access token, which it passes as the "token" argument. It also sets the
 * client on BindMobileFragment.env before showing the dialog. The host records each callback as a
 * string, and the test polls the main looper until the expected event appears.
 */
package com.liulishuo.russell.ui

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.liulishuo.russell.AppIdKind
import com.liulishuo.russell.BindFinal
import com.liulishuo.russell.LoginByPassword
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.crypto.RsaEncryptor
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BindMobileFragmentTest {
    /**
     * The country picker does nothing and returns a no-op.
     */
    class Host : FragmentActivity(), BindMobileHost {
        val events = mutableListOf<String>()
        override fun showCountryPicker(context: Context, countryCodes: List<CountryCode>, selected: CountryCode,
                                       onSelected: (CountryCode) -> Unit): () -> Unit = {}
        override fun showProgress(fragment: BindMobileFragment) { events += "progress" }
        /**
         * hideProgress is recorded as "session". The test waits on it as the sign that the code
         * request has finished.
         */
        override fun hideProgress(fragment: BindMobileFragment) { events += "session" }
        override fun onBindError(fragment: BindMobileFragment, throwable: Throwable) { events += "error $throwable" }
        override fun onBindSuccess(fragment: BindMobileFragment, response: BindFinal.Response) { events += "bound ${response.mobile}" }
        override fun onBindCancel(fragment: BindMobileFragment) { events += "cancel" }
    }

    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper, checks done(), then sleeps 20 ms, for up to 100 rounds. On timeout it
     * returns silently, so the assertions that follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun bindMobileStepsFromNumberToCodeToResult() {
        val client = object : RxAuthApi {
            override val appIdKind = AppIdKind.VIRA
            override val baseURL = server.baseUrl()
            override val Context.deviceId: String get() = "device-1"
            override val poolId = "pool"
            override val network: NetworkClient = OkHttpNetwork.withGson(
                encoder = RsaEncryptor({ server.auth().publicKeyPem().byteInputStream() }, setOf("password")::contains)
            )
        }
        server.auth().registerAccount("reader", "pw")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val signedIn = with(client) { LoginByPassword.toSingle(LoginByPassword("reader", "pw"), host).blockingGet() }
        val token = (signedIn as MaybeAuthenticationResult.Success).getAuthenticationResult().accessToken!!
        BindMobileFragment.env = client

        // The access token from the password sign-in is passed to the fragment under the "token"
        // key.
        val dialog = BindMobileFragment().apply { arguments = Bundle().apply { putString("token", token) } }
        dialog.show(host.supportFragmentManager, "bind")
        waitFor { dialog.view?.findViewById<EditText>(R.id.et_rs_bind_mobile_mobile) != null }
        dialog.requireView().findViewById<EditText>(R.id.et_rs_bind_mobile_mobile).setText("13800000002")
        dialog.requireView().findViewById<Button>(R.id.bt_rs_bind_mobile_request_code).performClick()
        waitFor { "session" in host.events }

        val codeView = dialog.requireView().findViewById<GridEditText>(R.id.ed_rs_bind_mobile_code)
        // The hint shows the +86 prefix and masks the middle four digits: 13800000002 becomes
        // 138****0002.
        assertEquals("验证码已发送至 +86 138****0002",
            dialog.requireView().findViewById<TextView>(R.id.tv_rs_bind_mobile_code_hint).text.toString())
        // The server keyed the code under the number with its 86 prefix. Typing the whole code
        // triggers the bind without any button click.
        codeView.setText(server.auth().lastSmsCode("8613800000002"))
        waitFor { host.events.any { it.startsWith("bound") } }
        // The code request produces progress and then session. The bind produces progress and then
        // bound, with no hideProgress after it.
        assertEquals(listOf("progress", "session", "progress", "bound 8613800000002"), host.events)
    }
}
