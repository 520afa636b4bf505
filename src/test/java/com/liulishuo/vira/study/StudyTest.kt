package com.liulishuo.vira.study

import android.app.Activity
import android.os.Looper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.AudioModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.SourceModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.NetTestEnv
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.vira.web.WebTestEnv
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.liulishuo.net.data_event.db.DataEventDbCallback
import com.liulishuo.net.db.DbStoreManager
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.study.db.PausedTimeDB
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.CheckInHelper2
import com.liulishuo.vira.study.helper.StudyResult
import com.liulishuo.vira.study.ui.AudioShareMapper
import com.liulishuo.vira.study.ui.JournalGroupRequest
import com.liulishuo.vira.study.ui.StudyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudyTest {

    private val now = System.currentTimeMillis() / 1000

    private fun reading(id: String, publishTime: Long) = ReadingItemModel(id, "audio-$id", "Title $id", "Eng $id",
            "", "", publishTime, SourceModel("s", "Source", "Source", ""), null, null)

    @Test
    fun schemeOpensTheStudyScreenOnTheExplanationTab() {
        WebTestEnv.setUp()
        SubscriptionHelper.setCurrentJournalObservable("journal-daily", false).toBlocking().single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        PluginRegistry2.getStudyPlugin().openReadingItemAt(host, reading("r0", now), ActionsModel(0L, 0L), 1)
        val study = Robolectric.buildActivity(StudyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val pager = study.findViewById<ViewPager>(R.id.view_pager)
        waitUntil { pager.adapter != null }

        val tabs = study.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Original", "Explanation"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, pager.currentItem)
        assertEquals(JournalType.STUDY_EXPLANATION_PAGE, study.adapterItems!![pager.currentItem].type)
    }

    @Test
    fun checkInNeedsTheDaysStudyTimeAndIsPostedOnce() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val item = reading("r1", now)
        DbStoreManager.getInstance().init(listOf(DataEventDbCallback()))
        UserPreferences.getInstance().putInt("sp.user.check.in.limit", 1)
        val actions = ActionsModel(0L, 0L)
        assertTrue(CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single() is StudyResult.Dissatisfy)

        server.recordStudyTime(user.login, now, 300)
        val before = CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single()
        assertEquals(300L, (before as StudyResult.CanCheckIn).stayDuration)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var checkedIn = false
        CheckInHelper.checkIn(host, item) { checkedIn = true }
        waitUntil { checkedIn }

        assertTrue(CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single() is StudyResult.OnlyShare)
    }

    @Test
    fun auditionLimitHoldsUntilTheJournalIsSubscribed() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val activity = Robolectric.buildActivity(StudyActivity::class.java).get()
        val old = now - 3 * 24 * 3600

        val trial = JournalGroupRequest(activity).call("journal-daily").toBlocking().single()
        assertFalse(trial.canStudy(old))
        assertEquals(60_000L, trial.getRealAuditionDurationInMs(old))

        server.subscribe(user.login, "journal-daily", 30)
        val paid = JournalGroupRequest(activity).call("journal-daily").toBlocking().single()
        assertTrue(paid.canStudy(old + 3 * 24 * 3600 + 60))
        assertNull(paid.getRealAuditionDurationInMs(old + 3 * 24 * 3600 + 60))
    }

    @Test
    fun articleAudioShareIsPostedForTheUser() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val audio = AudioModel("a4", "Title", "Eng", "", "", "http://audio/a4.mp3", 120, null, null)

        val url = AudioShareMapper.call(audio).toBlocking().single().url

        val share = server.studyShares().single()
        assertEquals("journal_audio", share.get("kind").asString)
        assertEquals(user.login, share.get("login").asLong)
        assertTrue(url.endsWith("/s/1"))
    }

    @Test
    fun resumePositionComesFromPausedTimeDb() {
        NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        PausedTimeDB.getDatabase(ContextHolder.getContext()).openHelper.writableDatabase.execSQL(
                "INSERT INTO ArticlePlayBackEntity (readingId, userId, audioPlaybackTime, readingPlaybackTime) VALUES (?, ?, ?, ?)",
                arrayOf("r5", user.id, 30_000L, 45_000L))

        val plugin = PluginRegistry2.getStudyPlugin()
        assertEquals(30_000L, plugin.getJournalId("r5", JournalType.STUDY_ORIGIN_PAGE))
        assertEquals(45_000L, plugin.getJournalId("r5", JournalType.STUDY_EXPLANATION_PAGE))
        assertEquals(0L, plugin.getJournalId("r6", JournalType.STUDY_ORIGIN_PAGE))
    }

    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
