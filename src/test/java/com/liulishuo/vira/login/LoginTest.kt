package com.liulishuo.vira.login

import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.EditText
import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.ui.phone_auth.ali.PhoneAuthActivity
import com.liulishuo.ums.UmsAgent
import com.liulishuo.vira.intro.ui.UserInfoCollectActivity
import com.liulishuo.vira.login.ui.LoginActivity
import com.liulishuo.vira.login.ui.MobilePhoneLoginActivity
import com.liulishuo.vira.login.ui.SmsCodeVerificationActivity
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
class LoginTest {

    private fun setUp(): com.liulishuo.stubserver.StubServer {
        val server = NetTestEnv.setUp()
        UmsAgent.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "")
        PluginRegistry2.getLoginPlugin().init()
        return server
    }

    @Test
    fun oneTapFromTheSignInScreenSignsInAndGoesOn() {
        setUp()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13800000011")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PluginRegistry2.getLoginPlugin().launchLogin(host)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        login.get().findViewById<TextView>(R.id.btn_start_reading).performClick()
        val oneTapIntent = waitFor { shadowOf(login.get()).nextStartedActivityForResult }
        assertEquals(PhoneAuthActivity::class.java.name, oneTapIntent.intent.component!!.className)
        val oneTap = Robolectric.buildActivity(PhoneAuthActivity::class.java, oneTapIntent.intent).setup().get()
        assertEquals("138****0011", oneTap.findViewById<TextView>(com.liulishuo.russell.ui.R.id.rs_phone_auth_number).text.toString())
        oneTap.findViewById<TextView>(com.liulishuo.russell.ui.R.id.rs_phone_auth_login).performClick()
        waitFor { oneTap.isFinishing.takeIf { it } }

        shadowOf(login.get()).receiveResult(oneTapIntent.intent, shadowOf(oneTap).resultCode, shadowOf(oneTap).resultIntent)
        waitFor { login.get().isFinishing.takeIf { it } }
        assertTrue(UserHelper.isValid())
        assertEquals(UserInfoCollectActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneSignInTextsACodeAndSignsInWithIt() {
        val server = setUp()
        val phone = start(MobilePhoneLoginActivity::class.java, null)
        val number = phone.findViewById<EditText>(R.id.et_phone)
        val next = phone.findViewById<TextView>(R.id.btn_get_sms_code)
        number.setText("12345")
        assertFalse(next.isEnabled)
        number.setText("13800000012")
        assertTrue(next.isEnabled)

        next.performClick()
        val codeIntent = waitFor { shadowOf(phone).nextStartedActivity }
        val code = Robolectric.buildActivity(SmsCodeVerificationActivity::class.java, codeIntent).setup().get()
        assertEquals("+8613800000012", code.findViewById<TextView>(R.id.tv_has_been_sent_to).text.toString())
        assertEquals("60 秒后重新发送", code.findViewById<TextView>(R.id.tv_resend_countdown).text.toString())
        code.findViewById<EditText>(R.id.et_sms_code).setText(server.auth().lastSmsCode("+8613800000012"))

        waitFor { code.isFinishing.takeIf { it } }
        assertTrue(UserHelper.isValid())
        assertEquals(UserInfoCollectActivity::class.java.name, shadowOf(code).nextStartedActivity.component!!.className)
    }

    private fun <T : Activity> start(type: Class<T>, intent: android.content.Intent?): T =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()

    private fun <T> waitFor(value: () -> T?): T {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
