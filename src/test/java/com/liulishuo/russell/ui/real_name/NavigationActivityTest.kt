/*
 * Drives NavigationActivity through phone binding and checks the privacy link on the phone sign-in
 * prompt. signIn() gives NavigationActivity the client through setConfig and returns an access
 * token from a password sign-in. Every test calls it before building the activity. Binding
 * validates and normalizes the typed number, sends a code, and finishes with RESULT_OK and the
 * bound mobile once the stub server's code is typed in.
 */
package com.liulishuo.russell.ui.real_name

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.liulishuo.russell.AppIdKind
import com.liulishuo.russell.LoginByPassword
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.crypto.RsaEncryptor
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.realName.RealNameUI
import com.liulishuo.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper and checks done(), sleeping 20 ms between rounds, for up to 100
     * rounds. It returns without failing on timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Its side effect of calling setConfig is needed even by tests that ignore the returned token.
     */
    private fun signIn(): String {
        val client = object : RxAuthApi {
            override val appIdKind = AppIdKind.VIRA
            override val baseURL = server.baseUrl()
            override val Context.deviceId: String get() = "device-1"
            override val poolId = "pool"
            override val network: NetworkClient = OkHttpNetwork.withGson(
                encoder = RsaEncryptor({ server.auth().publicKeyPem().byteInputStream() }, setOf("password")::contains)
            )
        }
        NavigationActivity.setConfig(client)
        server.auth().registerAccount("reader", "pw")
        val signedIn = with(client) {
            LoginByPassword.toSingle(LoginByPassword("reader", "pw"), RuntimeEnvironment.getApplication()).blockingGet()
        }
        return (signedIn as MaybeAuthenticationResult.Success).getAuthenticationResult().accessToken!!
    }

    @Test
    fun bindPhoneStepsFromNumberToCodeToBound() {
        val intent = NavigationActivity.intent(RuntimeEnvironment.getApplication(), signIn(), RealNameUI.ofNormal(false))
        val activity = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
        val input = activity.findViewById<EditText>(R.id.rs_real_name_phone_number_input_edit_text)
        val next = activity.findViewById<Button>(R.id.rs_real_name_phone_number_next)

        // Ten digits starting with 2 do not count as a valid number, so next stays disabled.
        input.setText("2380000000")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(next.isEnabled)

        // The input strips the dashes, leaving the 11 digits 13800000003, and next becomes
        // enabled.
        input.setText("138-0000-0003")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("13800000003", input.text.toString())
        assertTrue(next.isEnabled)
        next.performClick()
        waitFor { activity.findViewById<EditText>(R.id.rs_real_name_verification_code_input) != null }
        // On this screen the prompt joins +86 to the number with no space and no masking.
        assertEquals("验证码已发送至 +8613800000003",
            activity.findViewById<TextView>(R.id.rs_real_name_verification_code_prompt).text.toString())

        // The code was recorded under the number with its 86 prefix. Entering it completes the
        // bind, and the activity finishes with that number in the "mobile" extra.
        activity.findViewById<EditText>(R.id.rs_real_name_verification_code_input)
            .setText(server.auth().lastSmsCode("8613800000003"))
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("8613800000003", shadowOf(activity).resultIntent.getStringExtra("mobile"))
    }

    @Test
    fun phoneSignInsPrivacyLinkOpensThePrivacyPage() {
        signIn()
        // single() requires exactly one clickable span in the prompt. Clicking it must start the
        // privacy intent.
        val login = Login(Intent("eula"), Intent("privacy"), true)
        val activity = Robolectric.buildActivity(NavigationActivity::class.java,
            NavigationActivity.Launcher.launch(RuntimeEnvironment.getApplication(), login)).setup().get()
        val prompt = activity.findViewById<TextView>(R.id.rs_real_name_phone_number_prompt)
        (prompt.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(prompt)
        assertEquals("privacy", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun phoneSignInWithoutPrivacyPageIgnoresThePrivacyLink() {
        signIn()
        // With no privacy intent the span is still there, since single() passes, but clicking it
        // starts no activity.
        val login = Login(Intent("eula"), null, true)
        val activity = Robolectric.buildActivity(NavigationActivity::class.java,
            NavigationActivity.Launcher.launch(RuntimeEnvironment.getApplication(), login)).setup().get()
        val prompt = activity.findViewById<TextView>(R.id.rs_real_name_phone_number_prompt)
        (prompt.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(prompt)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
