/*
 * Tests the mine plugin's withdraw flow in two ways: one test calls the native withdraw dialog
 * directly, and the other reaches it through the web page's bridge calls. Each test first gets a
 * server handle from NetTestEnv or WebTestEnv and signs a user in, so avatar URLs and API routes
 * resolve against that server's baseUrl. Requests finish off the main thread, so results are
 * awaited with a latch or by polling the web view's last evaluated script. The second test also
 * installs a fake WeChat. Each binding request is then answered by the stub WeChat activity and
 * fed back into the app's own entry activity.
 */
package com.liulishuo.vira.mine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.mine.ArivWithdrawModel
import com.liulishuo.model.mine.WithdrawDialogModel
import com.liulishuo.model.mine.WithdrawType
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.ui.activity.ToolbarActivity
import com.liulishuo.vira.mine.api.UserInfoApi
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.wxapi.WXEntryActivity
import com.tencent.mm.plugin.base.stub.WXEntryActivity as WechatApp
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawDialogTest {

    @Test
    fun confirmingTheDialogPostsTheWithdrawal() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        // Grants exactly the 500 that the confirm listener later withdraws, so the submission has
        // the balance it needs.
        server.grantArivReward(user.login, 500)
        val activity = Robolectric.buildActivity(ToolbarActivity::class.java).setup().get()
        val done = CountDownLatch(1)
        // Written inside the subscribe callback and read only after the latch is released, so the
        // assertion sees the result of the submission.
        var success = false
        val minePlugin = PluginRegistry2.getMinePlugin()
        minePlugin.showWithdrawDialog(activity, WithdrawDialogModel("${server.baseUrl()}avatars/${user.login}.png", user.nick, WithdrawType.NORMAL,
                posButtonListener = { dialog ->
                    minePlugin.submitWithdraw(ArivWithdrawModel(500)).subscribe { result ->
                        success = result.success
                        // Counting down only after success is set means await returns only once
                        // the submission has answered.
                        done.countDown()
                    }
                    dialog.dismiss()
                }))
        // Runs the work that showing the dialog posted, so getLatestDialog returns this dialog
        // rather than null.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The description shows the nick passed as the model's second argument.
        assertEquals(user.nick, dialog.findViewById<TextView>(R.id.tv_withdraw_desc).text.toString())

        dialog.findViewById<Button>(R.id.btn_withdraw_pos).performClick()
        // Fails the test if the submission does not answer within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertTrue(success)
        // Reads back the withdrawals the server recorded for this user, using the user's bearer
        // token.
        val withdrawals = URL("${server.baseUrl()}api/v2/ariv/withdrawals").openConnection() as HttpURLConnection
        withdrawals.setRequestProperty("Authorization", "Bearer ${user.token}")
        // "[500]" means exactly one withdrawal of 500 was recorded, so the dialog posted once and
        // with the right amount.
        assertEquals("[500]", withdrawals.inputStream.bufferedReader().readText())
    }

    @Test
    fun theInvitePageIsToldOfARefusalAndAUserWithoutWeChatBindsItToWithdraw() {
        // The web environment brings up the server and a seeded reader that is already bound to
        // WeChat.
        val server = WebTestEnv.setUp()
        val screen = WebTestEnv.open(mapOf("url" to LMConfig.WebPage.Biz.getArivUrl()))
        val page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))

        // More than the seed's reader (WeChat bound) has earned.
        page.call("withdraw", """{"channel": 1, "cents": 1000000, "callback": "onWithdraw"}""")
        // Polls until the page's callback script carries the refusal's error code.
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.contains("\"errorCode\":221102") == true }

        // A freshly registered account has no WeChat binding, so its withdraw shows the bind
        // dialog instead of posting.
        val user = NetTestEnv.signIn(server.accounts().register("no wechat").login)
        // Blocks on the first emission so the nick and avatar are stored before the next withdraw
        // builds the dialog from them.
        ApiClientFactory.createDefault().createService(UserInfoApi::class.java, ExecutionType.RxJava)
                .updateUserInfo(user.nick, "${server.baseUrl()}avatars/${user.login}.png", null, null).toBlocking().first()
        page.call("withdraw", """{"channel": 1, "cents": 100, "callback": "onWithdraw"}""")
        // awaitValue retries until the lambda returns non-null, here a showing dialog that holds
        // the withdraw description view.
        val bind = WebTestEnv.awaitValue { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_withdraw_desc) != null } }
        assertEquals(user.nick, bind.findViewById<TextView>(R.id.tv_withdraw_desc).text.toString())

        // WeChat installed: each binding asks it, and its answer reaches the app's WeChat entry activity
        NetTestEnv.installWechat()
        // Waits for an activity start aimed at the com.tencent.mm package, builds the stub WeChat
        // activity from it, and lets the caller act as the user. The stub's next started intent is
        // then handed to the app's WXEntryActivity. Each binding needs exactly one call, in this
        // order.
        fun answer(wechat: (WechatApp) -> Unit) {
            val asked = WebTestEnv.awaitValue { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.packageName == "com.tencent.mm" } }
            val app = Robolectric.buildActivity(WechatApp::class.java, asked).setup().get()
            wechat(app)
            Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        }
        page.call("bindWechat", """{"success": "onBound", "error": "onBindFailed"}""")
        // Backing out of WeChat is a refusal, so the page's error callback must run.
        answer { it.onBackPressed() }
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.contains("onBindFailed") == true }

        com.liulishuo.ui.toast.ToastHelper.registerListener()
        bind.findViewById<Button>(R.id.btn_withdraw_pos).performClick()
        // Clicking the stub's first content view stands for the user approving the binding.
        answer { it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick() }
        WebTestEnv.waitUntil { ShadowToast.showedToast(screen.getString(R.string.web_wechat_auth_succeed)) }
        // Funds the now-bound account only after binding, so the last withdraw can succeed.
        server.grantArivReward(user.login, 100)
        page.call("withdraw", """{"channel": 1, "cents": 100, "callback": "onWithdraw"}""")
        // Success here means the onWithdraw callback ran with no errorCode in its script.
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.let { "onWithdraw" in it && "errorCode" !in it } == true }
    }
}
