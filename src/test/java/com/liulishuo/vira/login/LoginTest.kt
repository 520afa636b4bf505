/*
 * Robolectric tests that drive the login screens end to end against a stub server. Each test first
 * calls setUp, then builds every next activity from the intent the previous screen started.
 * Results between activities are passed back by hand with receiveResult, and awaitValue waits for
 * the asynchronous sign-in to finish. A successful sign-in must make UserHelper valid and start
 * UserInfoCollectActivity. A signed-in user without a mobile number must be sent to
 * NavigationActivity instead.
 */
package com.liulishuo.vira.login

import android.app.Activity
import android.view.ViewGroup
import com.liulishuo.vira.wxapi.WXEntryActivity
import com.tencent.mm.plugin.base.stub.WXEntryActivity as WechatApp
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
import com.liulishuo.vira.login.ui.AccountLoginActivity
import com.liulishuo.vira.login.ui.LoginActivity
import com.liulishuo.vira.login.ui.LoginMethodChooseActivity
import com.liulishuo.russell.ui.real_name.NavigationActivity
import com.liulishuo.vira.web.WebTestEnv.awaitValue
import org.robolectric.shadows.ShadowToast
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

    /**
     * Every test calls this first, and the order matters. The stub server has to exist before
     * UmsAgent is pointed at its "ums/config" path. ShadowToast.reset clears toasts left by
     * earlier code, so toast assertions see only this test's toasts. UserHelper.logout(true) comes
     * last, so the isValid checks start from a signed-out user.
     */
    private fun setUp(): com.liulishuo.stubserver.StubServer {
        val server = NetTestEnv.setUp()
        UmsAgent.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "")
        PluginRegistry2.getLoginPlugin().init()
        com.liulishuo.ui.toast.ToastHelper.registerListener()
        ShadowToast.reset()
        UserHelper.logout(true)
        return server
    }

    @Test
    fun oneTapFromTheSignInScreenSignsInAndGoesOn() {
        setUp()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13800000011")
        // A bare Activity only hosts launchLogin. The intent it starts is then used to build the
        // real LoginActivity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PluginRegistry2.getLoginPlugin().launchLogin(host)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        login.get().findViewById<TextView>(R.id.btn_start_reading).performClick()
        // The one-tap screen is started for a result after the click's work runs, so the test
        // polls until nextStartedActivityForResult is no longer null.
        val oneTapIntent = awaitValue { shadowOf(login.get()).nextStartedActivityForResult }
        assertEquals(PhoneAuthActivity::class.java.name, oneTapIntent.intent.component!!.className)
        val oneTap = Robolectric.buildActivity(PhoneAuthActivity::class.java, oneTapIntent.intent).setup().get()
        assertEquals("138****0011", oneTap.findViewById<TextView>(com.liulishuo.russell.ui.R.id.rs_phone_auth_number).text.toString())
        oneTap.findViewById<TextView>(com.liulishuo.russell.ui.R.id.rs_phone_auth_login).performClick()
        awaitValue { oneTap.isFinishing.takeIf { it } }

        // Robolectric does not route results between activities by itself. This hands
        // PhoneAuthActivity's result code and intent to LoginActivity, which then completes the
        // sign-in and finishes.
        shadowOf(login.get()).receiveResult(oneTapIntent.intent, shadowOf(oneTap).resultCode, shadowOf(oneTap).resultIntent)
        awaitValue { login.get().isFinishing.takeIf { it } }
        assertTrue(UserHelper.isValid())
        assertEquals(UserInfoCollectActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneSignInTextsACodeAndSignsInWithIt() {
        val server = setUp()
        val phone = start(MobilePhoneLoginActivity::class.java, null)
        val number = phone.findViewById<EditText>(R.id.et_phone)
        val next = phone.findViewById<TextView>(R.id.btn_get_sms_code)
        // "12345" is too short to be a phone number, so the button must stay disabled. The
        // 11-digit number enables it.
        number.setText("12345")
        assertFalse(next.isEnabled)
        number.setText("13800000012")
        assertTrue(next.isEnabled)

        next.performClick()
        val codeIntent = awaitValue { shadowOf(phone).nextStartedActivity }
        val code = Robolectric.buildActivity(SmsCodeVerificationActivity::class.java, codeIntent).setup().get()
        // The verification screen shows the number with the +86 prefix and starts its resend
        // countdown at 60 seconds.
        assertEquals("+8613800000012", code.findViewById<TextView>(R.id.tv_has_been_sent_to).text.toString())
        assertEquals("60 秒后重新发送", code.findViewById<TextView>(R.id.tv_resend_countdown).text.toString())
        // The stub server records the last code texted to each number. Typing that code is enough:
        // there is no submit click, and the screen signs in by itself.
        code.findViewById<EditText>(R.id.et_sms_code).setText(server.auth().lastSmsCode("+8613800000012"))

        awaitValue { code.isFinishing.takeIf { it } }
        assertTrue(UserHelper.isValid())
        assertEquals(UserInfoCollectActivity::class.java.name, shadowOf(code).nextStartedActivity.component!!.className)
    }

    @Test
    fun accountSignInWithUsernameAndPassword() {
        val server = setUp()
        server.auth().registerAccount("reader@example.org", "s3cret")
        val account = start(AccountLoginActivity::class.java, null)
        val button = account.findViewById<TextView>(R.id.btn_login)
        account.findViewById<EditText>(R.id.et_account).setText("reader@example.org")
        // With only the account filled in, the login button stays disabled until a password is
        // typed.
        assertFalse(button.isEnabled)
        account.findViewById<EditText>(R.id.et_password).setText("guess")
        button.performClick()
        // Each poll advances the main looper clock by 500 ms. The wait ends when the button is
        // enabled again after the failed attempt, and only then are "not signed in" and "nothing
        // started" checked.
        awaitValue { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)).takeIf { button.isEnabled } }
        assertFalse(UserHelper.isValid())
        assertEquals(null, shadowOf(account).nextStartedActivity)

        account.findViewById<EditText>(R.id.et_password).setText("s3cret")
        button.performClick()
        assertEquals(UserInfoCollectActivity::class.java.name, awaitValue { shadowOf(account).nextStartedActivity }.component!!.className)
        assertEquals("reader@example.org", UserHelper.getNick2())
    }

    @Test
    fun wechatSignInTellsWhenWechatIsMissingAndSignsInWithWechatsCode() {
        setUp()
        // The host is used only to look up the expected "not installed" string.
        val host = start(Activity::class.java, null)
        com.liulishuo.russell.api.predef.PredefProvider.getConstants().wechat.appId = "wx-app"
        PluginRegistry2.getLoginPlugin().startRegister(Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get())
        val methods = start(LoginMethodChooseActivity::class.java, null)
        methods.findViewById<TextView>(R.id.btn_wechat_login).performClick()
        // Whichever shows up first is returned: the latest toast, or a description of a started
        // activity. If an activity is started by mistake, assertEquals then fails with a readable
        // value instead of waiting.
        val shown = awaitValue { ShadowToast.getTextOfLatestToast() ?: shadowOf(methods).nextStartedActivity?.let { "started ${it.component}" } }
        assertEquals(host.getString(R.string.center_russell_wx_not_installed), shown)
        assertFalse(UserHelper.isValid())

        // WeChat installed: its entry activity answers the request with a code when allowed, a cancel when backed out of
        NetTestEnv.installWechat()
        // Clicks the WeChat button and builds the WeChat stub from the intent it started. The
        // lambda then acts as the user inside WeChat. Finally, the app's WXEntryActivity is built
        // from the intent WeChat started, which carries the answer back to the app.
        fun answer(wechat: (WechatApp) -> Unit) {
            methods.findViewById<TextView>(R.id.btn_wechat_login).performClick()
            val app = Robolectric.buildActivity(WechatApp::class.java, awaitValue { shadowOf(methods).nextStartedActivity }).setup().get()
            wechat(app)
            Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        }
        ShadowToast.reset()
        // Backing out of WeChat must show a toast, leave the user signed out and keep the chooser
        // open.
        answer { it.onBackPressed() }
        awaitValue { ShadowToast.getTextOfLatestToast() }
        assertFalse(UserHelper.isValid() || methods.isFinishing)
        // Clicking the first child of the stub's content view is how the user allows the request.
        answer { it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick() }
        awaitValue { methods.isFinishing.takeIf { it } }
        assertTrue(UserHelper.isValid())
        assertEquals(UserInfoCollectActivity::class.java.name, shadowOf(methods).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInUserWithoutAMobileIsSentToTheBindSteps() {
        setUp()
        val user = NetTestEnv.signIn(10001)
        val home = start(AccountLoginActivity::class.java, null)
        PluginRegistry2.getLoginPlugin().startLogin(home)
        // For a user who is already signed in, startLogin starts NavigationActivity for a result
        // and passes the user's token in the "token" extra.
        val bind = awaitValue { shadowOf(home).nextStartedActivityForResult }
        assertEquals(NavigationActivity::class.java.name, bind.intent.component!!.className)
        assertEquals(user.token, bind.intent.getStringExtra("token"))
    }

    /**
     * Builds the activity with or without an intent. setup() runs it through create, start and
     * resume, and the live instance is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: android.content.Intent?): T =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()
}
