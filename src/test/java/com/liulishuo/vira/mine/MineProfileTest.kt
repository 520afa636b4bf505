/*
 * Robolectric tests of the Mine tab. One follows the membership card from unpaid to subscribed,
 * checking its texts, the reward entry's visibility and the web pages the buttons open. The other
 * walks from Settings to About to the FAQ list. Pages opened in the web view are identified by
 * WebTestEnv.loadedTitle of the started intent, and asynchronous loads are awaited with waitUntil.
 */
package com.liulishuo.vira.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.mine.ui.AboutActivity
import com.liulishuo.vira.mine.ui.FaqActivity
import com.liulishuo.vira.mine.ui.MineActivity
import com.liulishuo.vira.mine.ui.MineFragment
import com.liulishuo.vira.mine.ui.SettingsActivity
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineProfileTest {


    @Test
    fun membershipCardFollowsTheSubscription() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("member").login)
        // Blocks until the current journal is set, so MineActivity sees "journal-daily" from its
        // first load.
        SubscriptionHelper.setCurrentJournalObservable("journal-daily").toBlocking().first()
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val state = activity.findViewById<TextView>(R.id.tv_membership_state)
        val button = activity.findViewById<TextView>(R.id.btn_membership)

        // With no subscription, the card shows the inactive state and an activate button, and the
        // reward entry stays hidden.
        waitUntil { state.text == activity.getString(R.string.mine_vip_inactivate) }
        assertEquals("Daily Journal", activity.findViewById<TextView>(R.id.gtv_membership_name).text.toString())
        assertEquals(activity.getString(R.string.mine_activate_immediate), button.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_reward_entry).visibility)
        // Unpaid, the button opens the journal's channel page.
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        WebTestEnv.routeLostPathsHere()
        button.performClick()
        assertEquals("channel", WebTestEnv.loadedTitle(WebTestEnv.awaitValue { shadowOf(activity).nextStartedActivity }))

        server.subscribe(user.login, "journal-daily", 30)
        val fragment = activity.supportFragmentManager.fragments.first { it is MineFragment }
        // The visibility hint prompts the fragment to reload, and the waitUntil after it relies on
        // that reload showing the renew text.
        fragment.setUserVisibleHint(true)
        waitUntil { button.text == activity.getString(R.string.mine_renew_immediate) }
        assertEquals(activity.getString(R.string.mine_vip_left_time, 30), state.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_reward_entry).visibility)
        activity.findViewById<View>(R.id.ll_reward_entry).performClick()
        assertEquals("rewardStudy", WebTestEnv.loadedTitle(shadowOf(activity).nextStartedActivity))
        activity.findViewById<View>(R.id.ll_my_favorite).performClick()
        assertEquals("readingFavorites", WebTestEnv.loadedTitle(shadowOf(activity).nextStartedActivity))
    }

    @Test
    fun aboutOpensFromSettingsAndListsTheFaq() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_about_us).performClick()
        val aboutIntent = shadowOf(settings).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()

        about.findViewById<View>(R.id.ll_faq).performClick()
        val faqIntent = shadowOf(about).nextStartedActivity
        val faq = Robolectric.buildActivity(FaqActivity::class.java, faqIntent).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The RecyclerView creates its row views only after measure and layout. Without these
        // calls childCount stays 0.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        // The first three rows are a section header, a question and its answer, and each row is a
        // TextView.
        assertEquals(listOf("Reading", "How do I change the difficulty?", "Open Mine, then Difficulty."), titles.take(3))
    }
}
