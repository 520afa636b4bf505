/*
 * Exercises the intro flow against the test network server. The intro plugin chooses a stage and
 * starts that stage's activity from a host activity. Each test then drives the started screen and
 * checks what the server recorded or which screen opens next. host() prepares the server and the
 * UMS agent and runs before any sign-in. The last test needs no server and only checks that
 * FlatGridView rebuilds its cells from a changed adapter.
 */
package com.liulishuo.vira.intro

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.center.abtest.requestAbGroupRx2
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.IntroStagePlugin.IntroStageState
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.ui.widget.FlatGridView
import com.liulishuo.ums.UmsAgent
import com.liulishuo.vira.intro.ui.LoadingErrorActivity
import com.liulishuo.vira.intro.ui.UserInfoCollectActivity
import com.liulishuo.vira.intro.ui.WordsTestGuideActivity
import com.liulishuo.vira.intro.ui.WordsTestGuideActivity2
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.web.WebTestEnv.awaitValue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroTest {

    /**
     * Sets up the test server, points the UMS agent at that server's config path, and returns a
     * plain activity. The activity serves only as the context whose started intents the tests
     * read.
     */
    private fun host(): Activity {
        val server = NetTestEnv.setUp()
        UmsAgent.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl() + "ums/config", "vira", "pwd", "u1", "test", "device-1", "")
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun genderProfessionAndGoalsArePostedThenTheWordTestIsNext() {
        val host = host()
        val user = NetTestEnv.signIn(NetTestEnv.server.accounts().register("newcomer").login)
        // From the idle state, the intro starts the user-info collection screen, which is built
        // next from the recorded intent.
        PluginRegistry2.getIntroPlugin().showIntroStage(host, IntroStageState.IdleState)
        val guide = Robolectric.buildActivity(UserInfoCollectActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        guide.findViewById<ViewGroup>(R.id.cl_male_view).performClick()
        // Tapping male pushes the profession step. The wait polls until the back stack holds one
        // entry and then returns the grid.
        val professions = awaitValue { guide.supportFragmentManager.backStackEntryCount.takeIf { it == 1 }?.let { guide.findViewById<ViewGroup>(R.id.grid_view_profession) } }
        // There are five professions, and child 0 is the one the server later records as Student.
        assertEquals(5, professions.childCount)
        professions.getChildAt(0).performClick()
        awaitValue { guide.supportFragmentManager.backStackEntryCount.takeIf { it == 2 } }
        // The goals step reuses the profession grid's id, so the lookup is scoped to the newest
        // fragment's view; searching the whole activity could return the earlier grid.
        val goals = guide.supportFragmentManager.fragments.last().requireView().findViewById<ViewGroup>(R.id.grid_view_profession)
        goals.getChildAt(1).performClick()

        // Choosing a goal ends the flow, and the activity finishes once the answers are posted.
        awaitValue { guide.isFinishing.takeIf { it } }
        val server = NetTestEnv.server.users()
        assertEquals(listOf("g2"), server.goals(user.login))
        assertEquals("male", server.profile(user.login)["gender"])
        assertEquals("Student", server.profile(user.login)["profession"])
        assertTrue(server.guideFinished(user.login))
        val next = shadowOf(guide).nextStartedActivity.component!!.className
        // Either word-test guide is accepted, since the other tests show that the A/B group
        // decides which one opens.
        assertTrue(next, next == WordsTestGuideActivity::class.java.name || next == WordsTestGuideActivity2::class.java.name)
    }

    @Test
    fun skippingTheWordTestOpensThePresalePage() {
        val host = host()
        NetTestEnv.signIn(NetTestEnv.server.accounts().register("skipper").login)
        PluginRegistry2.getIntroPlugin().showIntroStage(host, IntroStageState.WordTestState(ABGroup.ORIGIN))
        val guide = Robolectric.buildActivity(WordsTestGuideActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        guide.findViewById<android.view.View>(R.id.tv_skip).performClick()
        // Skipping opens a web page, and loadedTitle reads that page's title from the started
        // intent.
        assertEquals("presale", WebTestEnv.loadedTitle(awaitValue { shadowOf(guide).nextStartedActivity }))
    }

    @Test
    fun subscribersInCourseKeepTheirJournalAndMembersGetTheDefaultOne() {
        host()
        val user = NetTestEnv.signIn(NetTestEnv.server.accounts().register("subscriber").login)
        val intro = PluginRegistry2.getIntroPlugin()
        // Blocks on both calls and pairs the stage chosen with the goodsUid of the current
        // journal, which may be null.
        fun stageAndJournal() = runBlocking { intro.fetchIntroStage() to SubscriptionHelper.getCurrentJournalAsync().await()?.goodsUid }
        NetTestEnv.server.subscribe(user.login, "journal-daily", 30)
        // With only the journal subscription, there is neither a stage nor a current journal.
        assertEquals(null to null, stageAndJournal())
        NetTestEnv.server.subscribe(user.login, "member-year", 30)
        // Once the member subscription is added, the stage stays null and the current journal
        // becomes journal-daily.
        assertEquals(null to "journal-daily", stageAndJournal())
    }

    @Test
    fun loadingErrorRetriesTheStageChoice() {
        val host = host()
        // A newcomer the word-test A/B test serves its second group; the intro asks for it afresh.
        generateSequence { NetTestEnv.signIn(NetTestEnv.server.accounts().register("newcomer").login) }
            .first { requestAbGroupRx2(ABTests.VIRA_NEW_PT.value).blockingFirst() == ABGroup.V2 }
        // The lookup above filled the cache; clearing it makes the stage choice query the server
        // again.
        ABTestHelper.cache.clear()
        PluginRegistry2.getIntroPlugin().showIntroStage(host, IntroStageState.StartState)
        // Here the start state opens the loading-error screen, which is built from the recorded
        // intent.
        val error = Robolectric.buildActivity(LoadingErrorActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // Retrying runs the stage choice again, finishes the error screen, and for a V2 user opens
        // the second guide.
        error.findViewById<android.view.View>(R.id.btn_click_retry).performClick()
        awaitValue { error.isFinishing.takeIf { it } }
        assertEquals(WordsTestGuideActivity2::class.java.name, shadowOf(error).nextStartedActivity.component!!.className)
    }

    @Test
    fun theGridShowsChangedItemsFromAnAdapterThatMakesNewCells() {
        val names = mutableListOf("Student", "Teacher")
        val adapter = object : BaseAdapter() {
            override fun getCount() = names.size
            override fun getItem(position: Int) = names[position]
            override fun getItemId(position: Int) = position.toLong()
            // A new TextView is built on every call and convertView is ignored, so the grid can
            // show the changed text only if it asks the adapter again after a change.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = TextView(parent.context).apply { text = names[position] }
        }
        val grid = FlatGridView(RuntimeEnvironment.getApplication())
        grid.adapter = adapter
        names[0] = "Engineer"
        adapter.notifyDataSetChanged()
        // After item 0 changes and the adapter notifies, the children must read Engineer and
        // Teacher, matching the list in order.
        assertEquals(names, (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() })
    }
}
