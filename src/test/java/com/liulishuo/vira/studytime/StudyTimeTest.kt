/*
 * Robolectric tests that drive the study-time plugin through its public session calls and check
 * what reaches its Room database, its analytics events and the stub server's upload batches.
 * Before each test, setUp wraps the main-thread Rx scheduler, signs in user 10001, clears every
 * table and runs plugin.init. Each test then advances Robolectric's main looper with idle so the
 * plugin's timers fire. Because the plugin writes on its own thread, checks poll with waitUntil or
 * waitForSessions and read the DAO through the single-thread executor behind query. The midnight
 * tests also swap the default time zone so that the wall clock reads 23:59:59 when the page opens.
 */
package com.liulishuo.vira.studytime

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.studytime.extra.ExtraVocabDuration
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.vira.studytime.db.StudyTimeDB
import com.liulishuo.vira.studytime.db.entity.SessionEntity
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StudyTimeTest {

    private val plugin = PluginRegistry2.getStudyTimePlugin()
    /**
     * A getter rather than a stored value, so the DAO is looked up on each use, after setUp has
     * prepared the environment and cleared the database.
     */
    private val dao get() = StudyTimeDB.getDatabase(ContextHolder.getContext()).getStudyTimeDao()
    /**
     * page and audio share resource id "42" and module READING and differ only in type, so a test
     * can tell the page's stay row from the audio's play row by type alone; the string id comes
     * back as resourceId 42L.
     */
    private val page = SessionMeta("42", SessionType(Module.READING, Type.READING_STAY_ORIGINAL))
    private val audio = SessionMeta("42", SessionType(Module.READING, Type.READING_PLAY_ORIGINAL))

    // Room refuses queries on the main thread.
    private val reader = Executors.newSingleThreadExecutor()
    /**
     * Submits the block and blocks on get(), so reads run one at a time off the test thread; an
     * exception in the block reaches the caller wrapped in an ExecutionException.
     */
    private fun <T> query(block: () -> T): T = reader.submit(Callable { block() }).get()

    /**
     * Only rows of the user signed in by setUp (10001) are returned.
     */
    private fun sessions(): List<SessionEntity> = query { dao.getSessionsByUser(UserHelper.userId) }

    /** Session rows are keyed by their wall-clock start, so each idle lets that clock move on too. */
    private fun idle(seconds: Long) {
        Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** The tracker writes on its own thread. */
    private fun waitUntil(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 s of real time; on timeout it returns quietly, and the
        // assertion that follows is what fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /**
     * The count is a lower bound: more rows may come back. They are sorted by actionTimestamp, so
     * destructuring yields the earliest-started session first.
     */
    private fun waitForSessions(count: Int): List<SessionEntity> {
        waitUntil { sessions().size >= count }
        return sessions().sortedBy { it.actionTimestamp }
    }

    /** The main thread's scheduler on Robolectric's clock, so that periodic ticks follow idleFor. */
    private class LooperClockScheduler(private val main: Scheduler) : Scheduler() {
        /**
         * Reads SystemClock.uptimeMillis, which idleFor advances, and converts it to the requested
         * unit; for example, 8 000 ms of uptime asked in SECONDS gives 8.
         */
        override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

        /**
         * Each worker delegates scheduling and disposal to a worker of the wrapped main scheduler
         * and overrides only now, so RxJava's periodic scheduling, which measures drift with the
         * worker's now, runs on the looper clock.
         */
        override fun createWorker(): Worker = main.createWorker().let { worker ->
            object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit) = worker.schedule(run, delay, unit)
                override fun now(unit: TimeUnit) = this@LooperClockScheduler.now(unit)
                override fun dispose() = worker.dispose()
                override fun isDisposed() = worker.isDisposed
            }
        }
    }

    @Before
    fun setUp() {
        // Installed before plugin.init, so the main-thread scheduler the plugin takes from
        // AndroidSchedulers during init is the wrapped one.
        RxAndroidPlugins.setMainThreadSchedulerHandler { LooperClockScheduler(it) }
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        // Goes through query because clearAllTables must not run on the main thread; no row from
        // an earlier test can count toward the waits below.
        query { StudyTimeDB.getDatabase(ContextHolder.getContext()).clearAllTables() }
        plugin.init()
    }

    @After
    fun tearDown() {
        // Restores the default main-thread scheduler so the looper-clock wrapper does not outlive
        // this test.
        RxAndroidPlugins.reset()
    }

    @Test
    fun foregroundSessionTicksAndClosesAfterItsTimeoutFromTheLastKeepAlive() {
        plugin.startSession(page)
        // After 8 s the cache holds exactly 5 000 ms, so the cached duration grows in steps at the
        // plugin's tick rather than continuously.
        idle(8)
        waitUntil { query { dao.getAllCachedSessions() }.singleOrNull()?.duration == 5_000L }
        assertEquals(5_000L, query { dao.getAllCachedSessions() }.single().duration)
        // A keep-alive at 8 s. At 17 s nothing is saved yet; at 18 s the row appears with 18 000
        // ms, which matches a 10 s timeout counted from this call rather than from the start.
        plugin.resumeSession(page)
        idle(9)
        assertTrue(sessions().isEmpty())
        idle(1)

        val saved = waitForSessions(1).single()
        assertEquals(Type.READING_STAY_ORIGINAL, saved.type)
        assertEquals(42L, saved.resourceId)
        assertEquals(18_000L, saved.duration)
        // Saving the session also removes it from the cache.
        assertTrue(query { dao.getAllCachedSessions() }.isEmpty())
    }

    @Test
    fun wordStaySessionTimesOutIntoItsPageExtra() {
        val reviewPage = SessionMeta("9", SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_REVIEW_WORD))
        val word = SessionMeta("apple", SessionType(Module.VOCABULARY, Type.SUB_VOCAB_WORD_STAY))
        plugin.startSession(reviewPage)
        // The page runs 31 s, yet the word's stay is recorded as 30 000 ms, so the word session
        // times out before the page finishes. It is stored in the page row's ExtraVocabDuration
        // JSON rather than as a row of its own, with the paused 1 500 ms as playWordDuration.
        plugin.discardSession(word)
        plugin.pauseSession(word, 1_500)
        idle(31)
        plugin.finishSession(reviewPage)

        val saved = waitForSessions(1).single()
        assertEquals(31_000L, saved.duration)
        val extra = Gson().fromJson(saved.extraJSON, ExtraVocabDuration::class.java).words.single()
        assertEquals("apple", extra.word)
        assertEquals(30_000L, extra.stayDuration)
        assertEquals(1_500L, extra.playWordDuration)
    }

    @Test
    fun studyPlanWordSessionReportsItsWordsStayAsItsDuration() {
        // Thread-safe list because the analytics events may arrive on the tracker's thread while
        // the test thread reads it.
        val durations = CopyOnWriteArrayList<String?>()
        val analytics = object : AnalyticsTracker.AnalyticsListener2 {
            override fun onTrackEvent(eventName: String, params: Map<String, String>) {
                if (eventName == "session_generated") durations.add(params["duration"])
            }

            override fun onTrackEventWithLabel(eventName: String, label: String, params: Map<String, String>) {}
        }
        val newWords = SessionMeta("61", SessionType(Module.STUDY_PLAN, Type.STUDY_PLAN_NEW_WORD))
        val word = SessionMeta("apple", SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
        AnalyticsTracker.addListener(analytics)
        try {
            plugin.startSession(newWords)
            plugin.discardSession(word)
            idle(31)
            plugin.finishSession(newWords)

            waitUntil { durations.isNotEmpty() }
            // A single event carrying "30", in seconds: the word's 30 s stay and not the page's 31
            // s.
            assertEquals(listOf("30"), durations)
        } finally {
            // Removed in finally so the listener cannot collect events from later tests.
            AnalyticsTracker.removeListener(analytics)
        }
    }

    @Test
    fun audioKeepsItsPageAliveAndIsSavedWhenItEnds() {
        plugin.startSession(page)
        idle(1)
        // Audio starts 1 s into the page. At 31 s the page still has no row, because the playing
        // audio keeps it alive past its own timeout.
        plugin.uploadSession(audio)
        idle(30)
        assertTrue(sessions().isEmpty())
        plugin.inactivateAudioPlaySession(audio, InactivateReason.END)
        idle(11)

        // Idled 42 s in all: the audio row covers its 30 s from 1 s to 31 s, and the page row
        // holds 41 000 ms.
        val (pageRow, audioRow) = waitForSessions(2)
        assertEquals(Type.READING_PLAY_ORIGINAL, audioRow.type)
        assertEquals(30_000L, audioRow.duration)
        assertEquals(Type.READING_STAY_ORIGINAL, pageRow.type)
        assertEquals(41_000L, pageRow.duration)
    }

    @Test
    fun goingToBackgroundSavesAndUploadsTheForegroundPartAndAudioGoesOnInTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        // The static application field is cleared before init, so the tracker is initialised
        // against this test's application even if an earlier test set it.
        ForegroundTracker::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
        ForegroundTracker.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Baseline count, so only batches sent during this test are compared.
        val uploads = NetTestEnv.server.dataEventUploads().size
        plugin.uploadSession(audio)
        idle(4)
        // 4 s of audio in the foreground, then the activity stops and the app goes to the
        // background for 6 s before the audio ends.
        activity.pause().stop()
        idle(6)
        plugin.inactivateAudioPlaySession(audio, InactivateReason.END)
        activity.start().resume()

        waitUntil { sessions().singleOrNull()?.foreground == false }
        val background = sessions().single()
        // Exactly one upload of one session, the foreground part. The single row left in the
        // database is the 6 000 ms background part, still stored and marked foreground = false.
        assertEquals(listOf(1), NetTestEnv.server.dataEventUploads().drop(uploads))
        assertEquals(false, background.foreground)
        assertEquals(6_000L, background.duration)
    }

    @Test
    fun openSessionsAreSplitAtMidnight() = pageOpenAcrossMidnight(3, 2) {
        plugin.finishSession(page)

        val (before, after) = waitForSessions(2)
        // Both durations come from the looper clock. The 5 s are split at the moment the TIME_TICK
        // arrives, so the first part is at least the 3 s idled before it, and the two parts sum to
        // 5 000 ms.
        assertTrue(before.duration >= 3_000)
        assertEquals(5_000L, before.duration + after.duration)
        val date = SimpleDateFormat("yyMMdd")
        assertTrue(date.format(Date(before.actionTimestamp)) < date.format(Date(after.actionTimestamp)))
    }

    @Test
    fun aPageClosedByItsWatchdogIsNotReopenedAtMidnight() = pageOpenAcrossMidnight(11, 11) {
        val uploads = NetTestEnv.server.dataEventUploads().size

        // The upload runs after every queued save, so it sees all saved sessions.
        assertTrue(plugin.uploadDataEvent(ContextHolder.getContext(), true).blockingGet())
        assertEquals(listOf(1), NetTestEnv.server.dataEventUploads().drop(uploads))
    }

    /** Opens the page one second before midnight, idles [before] seconds, ticks past midnight and idles [after]. */
    private fun pageOpenAcrossMidnight(before: Long, after: Long, then: () -> Unit) {
        val zone = TimeZone.getDefault()
        val now = System.currentTimeMillis()
        val day = TimeUnit.DAYS.toMillis(1)
        // A zone whose clock shows 23:59:59 now.
        TimeZone.setDefault(SimpleTimeZone(((day - 1_000 - now % day) % day).toInt(), "BeforeMidnight"))
        try {
            // Run again under the shifted zone, after the init in setUp.
            plugin.init()
            plugin.startSession(page)
            idle(before)
            // Sessions are stamped by the real wall clock, which idle barely moves, so this sleep
            // carries it past midnight in the shifted zone.
            Thread.sleep(1_100)
            // The broadcast the system sends every minute, sent by hand here so the plugin notices
            // that the day has changed.
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
            idle(after)
            then()
        } finally {
            // Restored in finally so a failing assertion cannot leave the shifted zone for later
            // tests.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun storedSessionsAreUploadedInBatchesOf50AndDeleted() {
        // Sixty sessions of 2 s each, 10 s apart, starting an hour ago, so every one is finished
        // and in the past.
        val start = System.currentTimeMillis() - 3_600_000
        for (i in 0 until 60) {
            plugin.addSimpleSession(start + i * 10_000L, 2_000, page, null)
        }
        assertEquals(60, waitForSessions(60).size)
        val uploads = NetTestEnv.server.dataEventUploads().size

        // Each upload call sends at most 50 sessions and deletes those it sent: the first leaves
        // 10 rows, the second sends those 10.
        assertTrue(plugin.uploadDataEvent(ContextHolder.getContext(), false).blockingGet())
        assertEquals(10, sessions().size)
        assertTrue(plugin.uploadDataEvent(ContextHolder.getContext(), false).blockingGet())

        assertEquals(listOf(50, 10), NetTestEnv.server.dataEventUploads().drop(uploads))
        assertTrue(sessions().isEmpty())
    }

    @Test
    fun serverClockOffsetFetchedAtStartIsStoredWithSessions() {
        NetTestEnv.server.setClockOffset(3_600)
        try {
            // Run again so that the offset set on the stub server just above is fetched at start.
            plugin.init()
            // The answer arrives on OkHttp's thread.
            Thread.sleep(500)
            plugin.addSimpleSession(System.currentTimeMillis(), 2_000, page, null)

            // The range allows for the stored delta coming out one second short of the server's 3
            // 600 s offset.
            assertTrue(waitForSessions(1).single().timestampDeltaSecond in 3_599..3_600)
        } finally {
            // Reset in finally so later tests see a server clock that matches the local one.
            NetTestEnv.server.setClockOffset(0)
        }
    }
}
