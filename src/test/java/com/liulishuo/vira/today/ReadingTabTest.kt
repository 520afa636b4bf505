/*
 * Robolectric tests of the Reading tab (TodayFragment) against a stub server. Each test first
 * calls setUp with a journal name, which signs a reader in and resets the cached helpers and prefs
 * an app start would leave. The test then publishes articles, subscriptions or pop-ups on the
 * server and hosts the tab in a ToolbarActivity. After that it pumps the main looper through
 * waitFor until a bound row or a showing dialog appears. Rows are found by laying the RecyclerView
 * out at a large fixed size and matching a view id that only one row layout holds, plus the
 * article title. Every host activity goes into hosts and is destroyed after each test.
 */
package com.liulishuo.vira.today

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.stubserver.StubServer
import com.liulishuo.ui.activity.ToolbarActivity
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.today.helper.TodayDialogHelper
import com.liulishuo.vira.today.model.TopicItemModel
import com.liulishuo.vira.study.ui.StudyActivity
import com.liulishuo.vira.today.ui.TodayFragment
import com.liulishuo.vira.web.WebTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReadingTabTest {

    private val hosts = mutableListOf<ActivityController<ToolbarActivity>>()

    /** Closes the hosting screens, so their Reading tabs stop listening to the app's events. */
    @After
    fun closeHosts() {
        hosts.forEach { it.destroy() }
    }

    /**
     * In seconds, as publishArticle expects: now - k * day - 60 is k days and a minute ago.
     */
    private val now = System.currentTimeMillis() / 1000
    private val day = TimeUnit.DAYS.toSeconds(1)

    private lateinit var server: StubServer
    /**
     * The signed-in reader's login, used later to subscribe them or give them a trial or join code
     * on the server.
     */
    private var login = 0L

    /** Signs in (a new reader unless one is given) who has chosen the journal. */
    private fun setUp(journal: String, reader: Long? = null) {
        // Joda-Time is initialised before any date handling the tab does for the articles.
        net.danlew.android.joda.JodaTimeAndroid.init(RuntimeEnvironment.getApplication())
        server = NetTestEnv.setUp()
        // A fresh account per test unless an id is passed, as joinGroupBannerAndInviteBadge does
        // with 10002.
        login = reader ?: server.accounts().register("reader of $journal").login
        NetTestEnv.signIn(login)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        // A fresh start of the app after the previous reader signed out, as the sign-out leaves it.
        TodayDialogHelper.agreed = true
        SubscriptionHelper.clear()
        ABTestHelper.cache.clear()
        ProviderLocator.today.refreshToday()
        // Agreed at the splash screen, and a journal chosen, as the start of the app leaves them.
        SharedPrefs.getInstance().putBoolean("sp.vira.login.privacy_changed.11.3", false)
        // Blocks until the journal is stored, so the tab opened next already sees it.
        SubscriptionHelper.setCurrentJournalObservable(journal, false).toBlocking().first()
    }

    /** The Reading tab as Home's tab bar picks it (no book store) and its tab host creates it. */
    private fun openReadingTab(): TodayFragment {
        val home = Robolectric.buildActivity(ToolbarActivity::class.java).also { hosts += it }.setup().get()
        // Created by class name from the today plugin and cast to TodayFragment on return, so that
        // name must resolve to TodayFragment. commitNow makes sure the view exists when this
        // returns.
        val tab = Fragment.instantiate(home, PluginRegistry2.getTodayPlugin().todayArticleActivityClass.name)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab as TodayFragment
    }

    private fun <T> waitFor(what: String, find: () -> T?): T {
        // Up to 1 000 rounds, each advancing the looper 20 ms and sleeping 10 ms of real time for
        // network threads. It returns the first non-null result, or fails with an AssertionError
        // naming what was awaited.
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what")
    }

    private fun rows(fragment: TodayFragment): RecyclerView = fragment.view!!.findViewById(R.id.recycler_view)

    /** The bound row of the article, of the given layout (a view id only it holds). */
    private fun row(list: RecyclerView, title: String?, idInRow: Int): View? {
        // A 1080 × 100000 exact size makes the list lay out and bind far more rows than a screen
        // would, so the rows of a page are children that can be searched. The layout is done again
        // on every call to pick up new data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100000)
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            // A null title matches the first row that holds the id.
            if (child.findViewById<View>(idInRow) != null
                    && (title == null || child.findViewById<TextView>(R.id.tv_news_title)?.text?.toString() == title)) return child
        }
        return null
    }

    @Test
    fun listPagesLocksOutsideTheWindowCountsReadersAndRefreshes() {
        setUp("journal-list")
        for (k in 0..11) {
            // a0 to a11, each one day older than the one before.
            server.publishArticle("a$k", "journal-list", "Article $k", "Ann", listOf("Travel"), now - k * day - 60)
        }
        val other = server.accounts().signIn(server.accounts().register("another reader").login)
        // A second reader checks in to a1 through a raw POST with their own token, which is what
        // makes yesterday's row read "1 studied".
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "api/v2/readings/a1/checkin")
                .header("Authorization", "Bearer " + other.token)
                .post(okhttp3.RequestBody.create(null, ByteArray(0))).build()).execute().close()

        val fragment = openReadingTab()
        val list = rows(fragment)
        // Today's article leads, the filter bar follows, then the earlier ones of the first page.
        waitFor("the first page") { row(list, "Article 9", R.id.iv_collect) }
        // The first page holds Article 0 to Article 9 and stops before Article 10.
        assertNull(row(list, "Article 10", R.id.iv_collect))
        val latest = row(list, "Article 0", R.id.lottie_operation)!!
        // The latest article carries no lock drawable at the start of its author text.
        assertNull(latest.findViewById<TextView>(R.id.tv_author_with_accessible).compoundDrawables[0])
        val yesterday = row(list, "Article 1", R.id.iv_collect)!!
        // Outside the unpaid user's window (the day just past): locked.
        assertNotNull(yesterday.findViewById<TextView>(R.id.tv_author_with_accessible).compoundDrawables[0])
        assertEquals("1 studied", yesterday.findViewById<TextView>(R.id.previous_reading_num_txt).text.toString())

        // Reaching the bottom loads the next page.
        val firstPage = list.adapter!!.itemCount
        list.scrollToPosition(firstPage - 1)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        drag(list, 400f, 100f)
        waitFor("the next page") { list.adapter!!.itemCount.takeIf { it > firstPage + 1 } }
        assertNotNull(row(list, "Article 10", R.id.iv_collect))

        // A new article, then a pull from the top: the list starts over with it.
        server.publishArticle("a-new", "journal-list", "Fresh article", "Ann", listOf("Science"), now - 10)
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // The pull's spinner animation runs only when drawn, so the finished pull is handed on as the layout does.
        val pull = fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The fresh article is published seconds ago, so after the refresh it becomes the list's
        // latest row.
        waitFor("the refreshed list") { row(list, "Fresh article", R.id.lottie_operation) }
    }

    @Test
    fun inviteFlagWhoseCachedFileIsGoneIsHidden() {
        setUp("journal-daily")
        server.subscribe(login, "journal-daily", 30)
        server.publishArticle("fl0", "journal-daily", "Flag day", "Ann", listOf("Travel"), now - 60)
        // A flag downloaded earlier, whose cached file has since been cleared.
        val flag = java.io.File(RuntimeEnvironment.getApplication().filesDir, "arivJson/flag.json")
        SharedPrefs.getInstance().putString("sp.vira.flag_local_path", flag.absolutePath)
        val list = rows(openReadingTab())

        val latest = waitFor("the latest article") { row(list, null, R.id.lottie_operation) }
        // With the cached file missing, the latest row's invite animation is hidden.
        assertEquals(View.GONE, latest.findViewById<View>(R.id.lottie_operation).visibility)
    }

    @Test
    fun favouriteIsKeptOnTheServer() {
        setUp("journal-favourites")
        for (k in 0..2) {
            server.publishArticle("f$k", "journal-favourites", "Story $k", "Ann", listOf("Travel"), now - k * day - 60)
        }
        val list = rows(openReadingTab())
        val star = waitFor("the earlier article") { row(list, "Story 1", R.id.iv_collect) }.findViewById<View>(R.id.iv_collect)
        star.performClick()
        waitFor("the favourite") { row(list, "Story 1", R.id.iv_collect)?.findViewById<View>(R.id.iv_collect)?.takeIf { it.isActivated } }

        // Opened again, the tab reads the favourite back from the server; a second tap removes it.
        val again = rows(openReadingTab())
        val saved = waitFor("the saved favourite") {
            row(again, "Story 1", R.id.iv_collect)?.findViewById<View>(R.id.iv_collect)?.takeIf { it.isActivated }
        }
        saved.performClick()
        // The second tap clears it again, and the wait ends once the star is no longer activated.
        waitFor("the removed favourite") { row(again, "Story 1", R.id.iv_collect)?.findViewById<View>(R.id.iv_collect)?.takeIf { !it.isActivated } }
    }

    @Test
    fun filterByTopicShowsOnlyItsArticles() {
        setUp("journal-daily")
        server.subscribe(login, "journal-daily", 30)
        server.publishArticle("t0", "journal-daily", "Today in travel", "Ann", listOf("Travel"), now - 60)
        server.publishArticle("t1", "journal-daily", "Stars and atoms", "Bob", listOf("Science"), now - day)
        server.publishArticle("t2", "journal-daily", "Trains of Europe", "Ann", listOf("Travel"), now - 2 * day)
        val list = rows(openReadingTab())
        // Stars and atoms, published a day ago, shows the list is loaded; Trains of Europe is a
        // Travel article two days old.
        waitFor("the list") { row(list, "Stars and atoms", R.id.iv_collect) }

        waitFor("the filter bar") { row(list, null, R.id.filter_txt) }.findViewById<View>(R.id.filter_txt).performClick()
        val dialog = dialogWith(R.id.topic_gridview)
        val topics = dialog.findViewById<GridView>(R.id.topic_gridview)
        val science = (0 until topics.adapter.count).first { (topics.adapter.getItem(it) as TopicItemModel).name == "Science" }
        // The Science entry is found by name in the grid's adapter; its view is built by the
        // adapter and passed to performItemClick as the tapped cell.
        topics.performItemClick(topics.adapter.getView(science, null, topics), science, science.toLong())
        dialog.findViewById<View>(R.id.sure_txt).performClick()

        // Filtering succeeds once the Travel article Trains of Europe is gone while Stars and
        // atoms, a Science article, stays.
        waitFor("the filtered list") { list.takeIf { row(it, "Trains of Europe", R.id.iv_collect) == null } }
        assertNotNull(row(list, "Stars and atoms", R.id.iv_collect))
    }

    @Test
    fun serverPopUpComesBeforeTheTrialOfferAndTheListAfterBoth() {
        setUp("journal-popups")
        server.publishArticle("p0", "journal-popups", "Morning news", "Ann", listOf("Travel"), now - 60)
        server.publishArticle("p1", "journal-popups", "Evening news", "Ann", listOf("Travel"), now - day)
        server.publishPopUp("pop-1", "all", "Welcome back", "New issues every day", true, 1)
        server.offerTrial(login, 5)
        val list = rows(openReadingTab())

        try {
            val popUp = dialogWith(R.id.tv_home_title)
            assertEquals("Welcome back", popUp.findViewById<TextView>(R.id.tv_home_title).text.toString())
            // While the server pop-up shows, the earlier article's row is not yet in the list.
            assertNull(row(list, "Evening news", R.id.iv_collect))
            popUp.findViewById<View>(R.id.btn_close).performClick()

            // The trial offer follows only after the pop-up is closed, and the list fills in only
            // after the trial is taken.
            dialogWith(R.id.tv_trial_days).findViewById<View>(R.id.btn_trial).performClick()
            waitFor("the list") { row(list, "Evening news", R.id.iv_collect) }
        } finally {
            // Withdrawn in finally so the stub server stops serving it.
            server.withdrawPopUp("pop-1")
        }
    }

    @Test
    fun notStartedSubscriptionSaysWhenItBeginsAndAnArticleOpensItsStudyScreen() {
        setUp("journal-daily")
        // A subscription that begins in 3 days, which is the countdown the hint dialog shows.
        server.subscribe(login, "journal-daily", 3, 30)
        server.publishArticle("n0", "journal-daily", "Before the term", "Ann", listOf("Travel"), now - 5 * day)
        val fragment = openReadingTab()

        val hint = dialogWith(R.id.tv_countdown_days)
        assertEquals("3", hint.findViewById<TextView>(R.id.tv_countdown_days).text.toString())
        hint.dismiss()
        // The journal's other articles may lead the list: the article is the latest one or an earlier one.
        val article = waitFor("the article") { row(rows(fragment), "Before the term", R.id.tv_news_title) }
        (article.findViewById<View>(R.id.cl_today_news_layout) ?: article).performClick()
        val study = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(StudyActivity::class.java.name, study.component!!.className)
        // The article is handed to StudyActivity as the ReadingItemModel under key.item.
        assertEquals("n0", study.getParcelableExtra<ReadingItemModel>("key.item")!!.id)
    }

    @Test
    fun anArticlesLinkOpensItsStudyScreenAndItsAudioIsServed() {
        setUp("journal-links")
        server.publishArticle("l0", "journal-links", "Linked story", "Ann", listOf("Travel"), now - 60)
        val host = Robolectric.buildActivity(ToolbarActivity::class.java).also { hosts += it }.setup().get()
        // dispatch returns a nullable action for the link, which is run with the host activity.
        SchemeDispatcher.dispatch("vira://go_reading_explanation?readingId=l0")!!.invoke(host)
        val study = waitFor("the study screen") { shadowOf(host).nextStartedActivity }
        assertEquals(StudyActivity::class.java.name, study.component!!.className)
        assertEquals("Linked story", study.getParcelableExtra<ReadingItemModel>("key.item")!!.title)

        // The audio the study screen shares comes from the plugin by the article's id.
        assertEquals("Linked story", PluginRegistry2.getTodayPlugin().getAudio("l0").toBlocking().single().title)
    }

    @Test
    fun rewardCardWithoutOtherPopUpsAndRatingAfterCheckIn() {
        setUp("journal-rewards")
        server.publishArticle("r0", "journal-rewards", "Quiet day", "Ann", listOf("Travel"), now - 60)
        server.publishArticle("r1", "journal-rewards", "Busy day", "Ann", listOf("Travel"), now - day)
        server.startRewardActivity("act-7")
        try {
            val fragment = openReadingTab()
            waitFor("the list") { row(rows(fragment), "Busy day", R.id.iv_collect) }
            // The reward card must be the showing dialog once the list is loaded.
            dialogWith(R.id.tv_never_show).dismiss()
        } finally {
            // Cleared in finally so later tests see no reward activity.
            server.startRewardActivity(null)
        }

        // A check-in of the latest article sent through the default handler chain; dialogWith then
        // fails unless the rating dialog shows.
        HandlerRegistry.getDefaultChain().dispatch(UserActionUpdateEvent("r0", now - 60, UpdateType.CHECK_IN))
        dialogWith(R.id.btn_five_star)
    }

    @Test
    fun bookStoreSubTabShowsTheWebBookStore() {
        setUp("journal-store")
        // With the book store on, Home's tab bar takes the Reading tab from the today provider.
        val home = Robolectric.buildActivity(ToolbarActivity::class.java).also { hosts += it }.setup().get()
        // Here the tab class comes from the today provider, unlike openReadingTab, which uses the
        // today plugin's article class.
        val tab = Fragment.instantiate(home, ProviderLocator.today.todayActivityClass.name)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val pager = tab.view!!.findViewById<ViewPager>(R.id.mViewPage)
        assertEquals("Book store", pager.adapter!!.getPageTitle(1))

        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // The store page is the only child fragment that is not the article list, and it loads the
        // server's h5/bookstore page under key.url.
        val store = tab.childFragmentManager.fragments.single { it !is TodayFragment }
        assertEquals(server.baseUrl() + "h5/bookstore", store.arguments!!.getString("key.url"))
        assertTrue(store.isVisible)
    }

    /**
     * Matches only ShadowDialog's latest dialog, and only while it is showing and holds the view.
     * The failure message names the id's resource entry.
     */
    private fun dialogWith(id: Int) =
            waitFor("a dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") {
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }
            }

    @Test
    fun joinGroupBannerAndInviteBadge() {
        // The reader is in the join-group trial's second group; a running subscription opens the invite entrance.
        setUp("journal-groups", 10002)
        server.subscribe(login, "book-classics", 30)
        server.assignJoinCode(login, "G-42")
        server.publishArticle("g0", "journal-groups", "Group reading", "Ann", listOf("Travel"), now - 60)
        server.publishArticle("g1", "journal-groups", "Older reading", "Ann", listOf("Travel"), now - day)
        val list = rows(openReadingTab())

        val latest = waitFor("the latest article") { row(list, "Group reading", R.id.lottie_operation) }
        // With the running subscription, the latest row's invite animation is visible.
        assertEquals(View.VISIBLE, latest.findViewById<View>(R.id.lottie_operation).visibility)
        val banner = waitFor("the join-group banner") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.btn_join_group) != null } }
        assertTrue(banner.findViewById<TextView>(R.id.tv_join_group).text.isNotEmpty())
        banner.findViewById<View>(R.id.btn_join_group).performClick()
        // The join button starts a web screen from the last host, and its loaded title is checked.
        assertEquals("groupJoinCode", WebTestEnv.loadedTitle(shadowOf(hosts.last().get()).nextStartedActivity))
        banner.findViewById<View>(R.id.iv_close).performClick()
        // Closing the banner passes once no bound row holds the join button.
        waitFor("the banner gone") { list.takeIf { l -> (0 until l.childCount).none { l.getChildAt(it).findViewById<View>(R.id.btn_join_group) != null } } }
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        // A vertical swipe at x = 100: down at fromY, twenty moves 50 ms apart (for 400→100, the
        // tenth is at 250) and up at toY after 2 s.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        for (i in 1..20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 20, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100f, toY, 0))
    }
}
