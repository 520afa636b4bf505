/*
 * Tests the plan provider. The plan entrance turns ready only after a rollout for the user.
 * Material intro alerts show the published material, and only a book opened with plan pass-through
 * data offers an exchange that opens the plan's book selection web page. The running plan is the
 * first pending plan the server holds. Dialogs come up asynchronously, so waitForDialog polls the
 * main looper for a new intro dialog each time.
 */
package com.liulishuo.vira.plan

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.liulishuo.model.plan.MaterialPassThroughMeta
import com.liulishuo.model.plan.ResourceMeta
import com.liulishuo.model.plan.ResourceType
import com.liulishuo.model.plan.UserStudyRunningPlanModel
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.web.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlanTabTest {

    /**
     * Blocks on an RxJava 2 Single, unlike the RxJava 1 toBlocking calls in the other tests.
     */
    private fun <T> await(single: io.reactivex.Single<T>): T = single.blockingGet()

    @Test
    fun entranceFollowsTheRolloutAndIntrosShowTheirMaterial() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val plan = ProviderLocator.plan

        // Queried before and after the rollout, and each call makes a new request, so the second
        // result reflects the rollout.
        assertFalse(await(plan.observePlanReady()))
        server.rollOut(user.login, "study_plan_entrance")
        assertTrue(await(plan.observePlanReady()))

        server.publishMaterial("journal", "The Daily", "每日外刊", "Editors", 3000, 8000, "Fresh articles")
        server.publishMaterial("b-42", "Animal Farm", "动物农场", "George Orwell", 4000, 30000, "A fable")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A journal opened without pass-through meta hides the exchange control.
        plan.launchMaterialIntroAlert(activity, ResourceMeta("j-1", ResourceType.JOURNAL, "外刊"), null)
        val journal = waitForDialog(null)
        assertEquals("The Daily", journal.findViewById<TextView>(R.id.mTvEngTitle).text.toString())
        assertEquals(View.GONE, journal.findViewById<View>(R.id.mTvExchange).visibility)

        // With MaterialPassThroughMeta the exchange is shown. Its userPlanId of 7 reappears in the
        // selection URL below.
        plan.launchMaterialIntroAlert(activity, ResourceMeta("b-42", ResourceType.BOOK, "原著"),
                MaterialPassThroughMeta("intensive", 7, "plan"))
        // Passing the previous dialog skips it, since it may still be the latest dialog.
        val book = waitForDialog(journal)
        assertEquals("Animal Farm", book.findViewById<TextView>(R.id.mTvEngTitle).text.toString())
        assertEquals(View.VISIBLE, book.findViewById<View>(R.id.mTvExchange).visibility)

        // exchanging the plan's book opens the plan's book selection page
        book.findViewById<View>(R.id.mTvExchange).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        val url = web.getStringExtra("url")!!
        // The URL is given as the failure message so a mismatch shows what was opened.
        assertTrue(url, url.startsWith("${server.baseUrl()}h5/studyPlanBookSelect") && url.contains("userPlanId=7"))
        // Exchanging dismisses the intro dialog.
        assertFalse(book.isShowing)
    }

    @Test
    fun runningPlanIsTheFirstPendingOne() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("planner").login)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val plan = ProviderLocator.plan
        // A new account with no plans yields NOT_CONTENT.
        assertEquals(UserStudyRunningPlanModel.NOT_CONTENT, await(plan.observeRunningPlan()))

        server.addPlan(user.login, "2", "b-1", "j-1")
        server.addPlan(user.login, "1", "b-42", "journal")
        server.addPlan(user.login, "1", "b-43", "journal")
        // The plan added with "2" is skipped, and of the two added with "1" the earlier one, b-42
        // with journal, is the one returned.
        val running = await(plan.observeRunningPlan())
        assertEquals("b-42", running.intensiveContent?.resourceId)
        assertEquals("journal", running.extensiveContent?.resourceId)
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds. It accepts only a dialog that is not the
     * previous one by identity and that holds the intro title view, so other dialogs are ignored.
     * It throws AssertionError on timeout.
     */
    private fun waitForDialog(previous: Dialog?): Dialog {
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog !== previous && dialog.findViewById<View>(R.id.mTvEngTitle) != null) return dialog
            Thread.sleep(20)
        }
        throw AssertionError("no intro dialog")
    }
}
