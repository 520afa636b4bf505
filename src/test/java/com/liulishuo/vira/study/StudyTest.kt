/*
 * Exercises the study plugin and its helpers. Opening a reading item picks the StudyActivity tab,
 * and the plan task route opens the explanation page. Check-in depends on recorded study time, and
 * audition limits hold until the journal is subscribed, with audio stopping at the audition
 * length. Other tests cover poster drawing, audio share posting and resume positions read from
 * PausedTimeDB. Each test first sets up WebTestEnv or NetTestEnv. Much of the loading finishes off
 * the main thread, so checks often poll with waitUntil.
 */
package com.liulishuo.vira.study

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.liulishuo.center.music2.host.impl.MusicService
import com.liulishuo.center.music2.ui.MusicControllerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.AudioModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.SourceModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.model.event.PlayAudioJournalEvent
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.net.NetTestEnv
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.vira.web.WebTestEnv
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.liulishuo.net.data_event.db.DataEventDbCallback
import com.liulishuo.net.db.DbStoreManager
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.storage.StoragePaths
import com.liulishuo.vira.study.db.PausedTimeDB
import com.liulishuo.vira.study.helper.ShareViaLink
import com.liulishuo.vira.study.helper.CheckInHelper2
import com.liulishuo.vira.study.helper.StudyResult
import com.liulishuo.vira.study.ui.AudioShareMapper
import com.liulishuo.vira.study.ui.CheckInActivity
import com.liulishuo.vira.study.ui.PreviewPictureActivity
import com.liulishuo.vira.study.ui.PlanStudyActivity
import com.liulishuo.vira.utils.Router
import android.graphics.BitmapFactory
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import java.io.File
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudyTest {

    /**
     * Seconds since the epoch, the same unit as publishTime and recordStudyTime. The tests treat
     * now minus 259200 (three days) as an old item.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * Builds a reading item whose audio id and titles derive from id. publishTime decides whether
     * the item is past the trial window.
     */
    private fun reading(id: String, publishTime: Long) = ReadingItemModel(id, "audio-$id", "Title $id", "Eng $id",
            "", "", publishTime, SourceModel("s", "Source", "Source", ""), null, null)

    @Test
    fun schemeOpensTheStudyScreenOnTheExplanationTab() {
        WebTestEnv.setUp()
        // Sets the current journal and blocks until done, before the study screen reads it.
        SubscriptionHelper.setCurrentJournalObservable("journal-daily", false).toBlocking().single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The last argument is the tab index to open, so 1 is expected to select Explanation.
        PluginRegistry2.getStudyPlugin().openReadingItemAt(host, reading("r0", now), ActionsModel(0L, 0L), 1)
        val study = Robolectric.buildActivity(StudyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val pager = study.findViewById<ViewPager>(R.id.view_pager)
        waitUntil { pager.adapter != null }

        val tabs = study.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Original", "Explanation"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, pager.currentItem)
        assertEquals(JournalType.STUDY_EXPLANATION_PAGE, study.adapterItems!![pager.currentItem].type)
    }

    /** Opens a plan's explanation task through the app's route, as the plan page does. */
    private fun openPlanTask(): PlanStudyActivity {
        WebTestEnv.setUp()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The nested maps mirror what the plan page sends. readingId r7 and taskId 70 must reach
        // the fragment's arguments.
        Router.navigate(host, "/journal/reading_plan", hashMapOf(
                "plan" to hashMapOf("userPlanId" to 7, "taskSetId" to 1, "taskId" to 70, "taskType" to 1, "subtaskId" to 71,
                        "subtaskType" to 2, "finished" to false, "contentId" to "c7"),
                "journal" to hashMapOf("readingId" to "r7", "type" to 1)))
        return Robolectric.buildActivity(PlanStudyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun planTaskRouteOpensTheTasksExplanationPage() {
        val page = openPlanTask()
        waitUntil { page.supportFragmentManager.findFragmentById(R.id.fl_container) != null }

        assertEquals("Explanation", page.findViewById<android.widget.TextView>(R.id.toolbar_title_txt).text.toString())
        // A Bundle's toString includes its values, so the substring checks find r7 and 70.
        val url = page.supportFragmentManager.findFragmentById(R.id.fl_container)!!.arguments.toString()
        assertTrue(url, url.contains("r7") && url.contains("70"))
    }

    @Test
    fun planStudyPageKeepsRunningWhenThePagePlaysAudioWithoutPayload() {
        val page = openPlanTask()

        // An audio event with a null payload must not close the plan page.
        HandlerRegistry.getDefaultChain().dispatch(PlayAudioJournalEvent(null))
        assertFalse(page.isFinishing)
    }

    @Test
    fun checkInNeedsTheDaysStudyTimeAndSharingPostsIt() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("checker").login)
        val item = reading("r1", now)
        DbStoreManager.getInstance().init(listOf(DataEventDbCallback()))
        val actions = ActionsModel(0L, 0L)
        // With no study time recorded for the day, check-in is refused.
        assertTrue(CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single() is StudyResult.Dissatisfy)

        // 300 seconds of study recorded for now make check-in possible, and stayDuration reports
        // exactly 300.
        server.recordStudyTime(user.login, now, 300)
        val before = CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single()
        assertEquals(300L, (before as StudyResult.CanCheckIn).stayDuration)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CheckInActivity.start(host, item, ShareViaLink("Day 1", server.baseUrl() + "s/1", "", 1), null, null)
        val checkIn = Robolectric.buildActivity(CheckInActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        checkIn.findViewById<android.view.View>(R.id.tv_share_via_link).performClick()
        // After sharing by link, check-in reports OnlyShare. The share is posted asynchronously,
        // so the check is polled.
        waitUntil { CheckInHelper2.checkIn("journal-daily", item, actions).toBlocking().single() is StudyResult.OnlyShare }
    }

    @Test
    fun auditionLimitHoldsUntilTheJournalIsSubscribed() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val activity = Robolectric.buildActivity(StudyActivity::class.java).get()
        val old = now - 3 * 24 * 3600

        val trial = JournalGroupRequest(activity).call("journal-daily").toBlocking().single()
        assertFalse(trial.canStudy(old))
        // An unsubscribed reader gets 60 000 ms of audition for a three-day-old item and cannot
        // study it.
        assertEquals(60_000L, trial.getRealAuditionDurationInMs(old))

        server.subscribe(user.login, "journal-daily", 30)
        val paid = JournalGroupRequest(activity).call("journal-daily").toBlocking().single()
        // old plus three days plus 60 is now plus 60 seconds. Once subscribed, the item can be
        // studied and has no audition limit.
        assertTrue(paid.canStudy(old + 3 * 24 * 3600 + 60))
        assertNull(paid.getRealAuditionDurationInMs(old + 3 * 24 * 3600 + 60))
    }

    @Test
    fun runningStudyScreenShowsTheUpgradeBarAndStopsAudioAtTheAuditionLength() {
        val server = WebTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register("trial reader").login)
        SubscriptionHelper.clear()
        SubscriptionHelper.setCurrentJournalObservable("journal-daily", false).toBlocking().single()
        val app = ContextHolder.getContext()
        // The file holds 64 zero bytes. ShadowMediaPlayer is told it lasts 300 000 ms, so the
        // player treats it as a five-minute track.
        val track = File(app.cacheDir, "r9.mp3").apply { writeBytes(ByteArray(64)) }.path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), ShadowMediaPlayer.MediaInfo(300_000, 0))
        // The system binds the app's music service for the screen's player.
        val music = Robolectric.buildService(MusicService::class.java).create().get()
        // Makes any bindService call for MusicService connect to this service instance, so its
        // playback state can be checked directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                Intent(app, MusicService::class.java), ComponentName(app, MusicService::class.java), music.onBind(null))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PluginRegistry2.getStudyPlugin().openReadingItemAt(host, reading("r9", now - 3 * 24 * 3600), ActionsModel(0L, 0L), 0)
        val screen = Robolectric.buildActivity(StudyActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        try {
            val study = screen.get()
            // The resumed fragment that holds fl_container is the page the bridge call is sent to.
            waitUntil { study.supportFragmentManager.fragments.any { it.isResumed && it.view?.findViewById<View>(R.id.fl_container) != null } }
            val original = study.supportFragmentManager.fragments.first { it.isResumed && it.view?.findViewById<View>(R.id.fl_container) != null }
            WebTestEnv.pageOf(original.requireView()).call("createGlobalAudio", """{"src": "$track", "duration": 300, "title": "Title r9",
                "imgUrl": "${server.baseUrl()}posters/bg-46x46.png", "timeUpdate": "t", "play": "p", "pause": "pa", "stop": "s", "click": "c", "success": "ok", "backToCurrent": "b"}""")
            val player = study.findViewById<MusicControllerView>(R.id.music_controller_view)
            waitUntil { player.getCurrentControllerMusicMeta() != null }

            player.findViewById<View>(R.id.iv_play_pause).performClick()
            assertTrue(study.findViewById<View>(R.id.journal_no_member_tip).isActivated)
            assertEquals(study.getString(R.string.study_upgrade), study.findViewById<TextView>(R.id.tip_operate_txt).text.toString())
            // Seeks to 58 000 ms, two seconds before the 60 000 ms audition limit.
            player.seekTo(58_000)
            // The service checks the position four times a second: the clock goes no faster than that.
            waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); !music.isPlaying }
            // The upper bound allows the stop to land up to one second past the audition limit.
            assertTrue(music.position in 60_000L..61_000L)
        } finally {
            // Tears the screen down even when an assertion fails, so playback and the service
            // binding stop.
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun previewDrawsThePosterTemplateWithTheUsersData() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        StoragePaths.init()
        val base = server.baseUrl()
        // The background is 300 by 400. On top of it come a text layer with nick and day
        // placeholders, a half-alpha black fill and a QR code image. The poster's width of 300 is
        // asserted below.
        val id = server.publishPoster("""{"bgurl": "${base}posters/bg-300x400.png", "data": [
            {"type": "0", "coords": [10, 10], "width": 200, "height": 40, "value": "{nick} {checkedInDays}", "size": 20,
             "color": "#FFFFFF", "radius": 0, "direction": "0", "colors": [], "alphas": []},
            {"type": "2", "coords": [0, 300], "width": 300, "height": 100, "value": "", "size": 0,
             "color": "", "radius": 0, "direction": "0", "colors": ["#000000"], "alphas": [50]},
            {"type": "1", "coords": [220, 320], "width": 60, "height": 60, "value": "{qrCode}", "size": 0,
             "color": "", "radius": 8, "direction": "0", "colors": [], "alphas": []}]}""")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the preview for article r3 with the published template's id.
        PluginRegistry2.getStudyPlugin().openArticle(host, "r3", id.toString())
        val preview = Robolectric.buildActivity(PreviewPictureActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        var started: android.content.Intent? = null
        // Keeps the started intent found by the poll, because nextStartedActivity consumes it.
        waitUntil {
            started = shadowOf(preview).nextStartedActivity
            started != null
        }
        assertEquals(CheckInActivity::class.java.name, started!!.component!!.className)
        // The check-in intent carries the drawn poster's file path under this extra.
        val poster = File(started!!.getStringExtra("key.share.via.picture")!!)
        assertTrue(poster.exists())
        assertEquals(300, BitmapFactory.decodeFile(poster.path).width)
    }

    @Test
    fun articleAudioShareIsPostedForTheUser() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val audio = AudioModel("a4", "Title", "Eng", "", "", "http://audio/a4.mp3", 120, null, null)

        // Mapping the audio posts a share to the server and emits its URL.
        val url = AudioShareMapper.call(audio).toBlocking().single().url

        // single() also requires that exactly one share was posted.
        val share = server.studyShares().single()
        assertEquals("journal_audio", share.get("kind").asString)
        assertEquals(user.login, share.get("login").asLong)
        // The first share on a fresh server is expected at /s/1.
        assertTrue(url.endsWith("/s/1"))
    }

    @Test
    fun resumePositionComesFromPausedTimeDb() {
        NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        // Writes the row straight into the database for the signed-in user: audio at 30 000 ms and
        // reading at 45 000 ms.
        PausedTimeDB.getDatabase(ContextHolder.getContext()).openHelper.writableDatabase.execSQL(
                "INSERT INTO ArticlePlayBackEntity (readingId, userId, audioPlaybackTime, readingPlaybackTime) VALUES (?, ?, ?, ?)",
                arrayOf("r5", user.id, 30_000L, 45_000L))

        val plugin = PluginRegistry2.getStudyPlugin()
        // The origin page gets the audio time and the explanation page gets the reading time. An
        // item with no row, such as r6, gets 0.
        assertEquals(30_000L, plugin.getJournalId("r5", JournalType.STUDY_ORIGIN_PAGE))
        assertEquals(45_000L, plugin.getJournalId("r5", JournalType.STUDY_EXPLANATION_PAGE))
        assertEquals(0L, plugin.getJournalId("r6", JournalType.STUDY_ORIGIN_PAGE))
    }

}
