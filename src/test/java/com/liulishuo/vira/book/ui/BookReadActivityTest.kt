/*
 * Tests BookReadActivity as the shelf opens it. open registers a user named after the book id,
 * publishes a two-chapter book (with an optional custom first chapter or a failing download),
 * calls BookReadActivity.launch from a bare activity, and builds the reader from the recorded
 * intent. laidOut treats view type 0 as laid-out text and anything else as a chapter's
 * placeholder. This file's waitFor moves the looper clock forward 20 ms on each round and throws
 * after 500 rounds, so delayed work comes due and a timeout fails right at the wait. The tests
 * cover the catalog jump and finish event, the stay analytics, retry after a failed download, the
 * 30-second bookmark save, and audio played through MusicService.
 */
package com.liulishuo.vira.book.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music.ui.BookMusicControllerView
import com.liulishuo.model.book.Book
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.event.FinishChapterEvent
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.widget.BookView
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.model.BookMarkModel
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.studytime.proto.Duration.Type.CHAPTER_STAY_TEXT
import com.liulishuo.vira.web.WebTestEnv
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookReadActivityTest {

    /**
     * One reader per test; tearDown destroys it whether or not the test passed.
     */
    private var controller: ActivityController<BookReadActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Publishes a book of two chapters for a new user and opens it as the shelf and intro screens do. */
    private fun open(bookId: String, failFirst: Boolean = false, first: Map<String, String>? = null): BookReadActivity {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register(bookId).login)
        val app = RuntimeEnvironment.getApplication()
        ResPathManager.initialize(app)
        server.publishBook(bookId, "book-classics", "书 $bookId", "Book $bookId", 1, false, listOf("One", "Two"))
        server.publishChapter(bookId, "$bookId-1", first ?: mapOf("text.html" to "<html><body><p>First chapter.</p></body></html>"))
        server.publishChapter(bookId, "$bookId-2", mapOf("text.html" to "<html><body><p>Second chapter.</p></body></html>"))
        // Marks the first chapter's download as failing after it has been published, so only a
        // later republish restores it.
        if (failFirst) server.failChapter("$bookId-1")
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Book is built from the server's base URL plus "api/v2/ops/art/1" and the value 2.
        // launch records its intent on the shelf activity.
        BookReadActivity.launch(shelf, BookReadActivity.LaunchParameter(Book(bookId, "书 $bookId", "Book $bookId", server.baseUrl() + "api/v2/ops/art/1", 2)))
        controller = Robolectric.buildActivity(BookReadActivity::class.java, shadowOf(shelf).nextStartedActivity).setup()
        return controller!!.get()
    }

    private fun BookReadActivity.pager() = findViewById<ViewPager2>(R.id.recycler_view_page)

    /** Whether the page at [position] is laid out text (not a chapter's loading placeholder). */
    private fun BookReadActivity.laidOut(position: Int) = pager().adapter!!.getItemViewType(position) == 0

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 500) {
            // idleFor moves the paused main looper's clock forward, so work posted with a delay
            // also runs; plain idle would only run tasks due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun opensTheRecordedChapterJumpsFromTheCatalogAndTurnsPages() {
        val activity = open("b-open")
        // The pages of chapter one, then the placeholder of chapter two.
        waitFor { activity.laidOut(0) }
        val pages = activity.pager().adapter!!.itemCount
        // While chapter one is shown, the last page is chapter two's placeholder, because chapter
        // two has not been loaded yet.
        assertFalse(activity.laidOut(pages - 1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_load_failed).visibility)

        val catalog = activity.findViewById<RecyclerView>(R.id.recycler_view_catalog)
        catalog.measure(0, 0)
        // Measured and laid out by hand so the catalog creates view holders. A 600 × 2000 area is
        // tall enough for all three rows.
        catalog.layout(0, 0, 600, 2000)
        // The last row is chapter two, behind chapter one and its module row.
        catalog.findViewHolderForAdapterPosition(catalog.adapter!!.itemCount - 1)!!.itemView.performClick()
        // Chapter two's single short paragraph fills one page, so it takes over index pages - 1,
        // and the reader moves there.
        waitFor { activity.laidOut(pages - 1) }
        assertEquals(pages - 1, activity.pager().currentItem)

        // scrollToPosition moves the pager at once, back to chapter one's last page.
        activity.findViewById<BookView>(R.id.book_view).scrollToPosition(pages - 2)
        assertEquals(pages - 2, activity.pager().currentItem)

        // A finished chapter (its last page's button) is recorded and its finish page opens.
        NetTestEnv.server.subscribe(UserHelper.login, "book-classics", 30)
        // The event is dispatched through the default handler chain, as the last page's button
        // would send it. The user subscribes to the book's package first.
        HandlerRegistry.getDefaultChain().dispatch(FinishChapterEvent("b-open", "b-open-1"))
        // The finish page is a web page, identified here by its title.
        assertEquals("bookChapterStudyFinish", WebTestEnv.loadedTitle(WebTestEnv.awaitValue { shadowOf(activity).nextStartedActivity }))
    }

    @Test
    fun aShownChapterPageStartsItsStaySession() {
        val started = mutableListOf<String?>()
        val analytics = object : AnalyticsTracker.AnalyticsListener2 {
            override fun onTrackEvent(eventName: String, params: Map<String, String>) {
                // Collects the "type" parameter of each activate_session event; every other event
                // is ignored.
                if (eventName == "activate_session") started.add(params["type"])
            }

            override fun onTrackEventWithLabel(eventName: String, label: String, params: Map<String, String>) {}
        }
        AnalyticsTracker.addListener(analytics)
        try {
            val activity = open("b-stay")
            waitFor { activity.laidOut(0) }
            // Exactly one session starts, of type CHAPTER_STAY_TEXT, once the first page is shown.
            assertEquals(listOf(CHAPTER_STAY_TEXT.value.toString()), started)
        } finally {
            // Removed in finally so the listener does not keep recording in later tests.
            AnalyticsTracker.removeListener(analytics)
        }
    }

    @Test
    fun aFailedDownloadShowsTheErrorStateAndRetryLoads() {
        val activity = open("b-retry", failFirst = true)
        val failed = activity.findViewById<View>(R.id.ll_load_failed)
        // The failed download shows ll_load_failed, and btn_reload inside it retries.
        waitFor { failed.visibility == View.VISIBLE }

        NetTestEnv.server.publishChapter("b-retry", "b-retry-1", mapOf("text.html" to "<html><body><p>Back.</p></body></html>"))
        activity.findViewById<View>(R.id.btn_reload).performClick()
        waitFor { activity.laidOut(0) }
        // After the retry lays out page 0, the error view is hidden again.
        assertEquals(View.GONE, failed.visibility)
    }

    @Test
    fun theBookmarkIsSavedAfterThirtySeconds() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on this TestScheduler, so the 30-second save
        // happens only when the test advances it. RxJavaPlugins.reset in finally puts the default
        // schedulers back.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val activity = open("b-mark")
            waitFor { activity.laidOut(0) }
            val bookView = activity.findViewById<BookView>(R.id.book_view)
            bookView.scrollToPosition(1)
            // Moves the reader to page 1 and then back to page 0 of chapter one.
            bookView.scrollToPosition(0)
            val api = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.CommonType)
            // Sets the bookmark to chapter two directly through the API, so a later save of
            // chapter one shows up as a change. The next assertion confirms the starting point.
            api.updateBookmark("b-mark", BookMarkModel("b-mark-2", ChapterModuleType.TEXT, 0)).execute()
            val bookmark = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
            assertEquals("b-mark-2", bookmark.getBookmark("b-mark").blockingGet().chapterId)

            // The timer fires off the main thread, as on the computation scheduler.
            Thread { clock.advanceTimeBy(30, TimeUnit.SECONDS) }.apply { start() }.join()
            // advanceTimeBy runs due actions on the thread that calls it, and join waits for that
            // thread. By this point the 30-second timer has saved chapter one as the bookmark.
            assertEquals("b-mark-1", bookmark.getBookmark("b-mark").blockingGet().chapterId)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun listeningPlaysTheChapterAudioThroughTheMusicServiceAndKeepsTheBreakpoint() {
        val app = RuntimeEnvironment.getApplication()
        // A WAV the stand-in serves.
        val audio = NetTestEnv.setUp().baseUrl() + "api/v2/words/audio/listen-us.wav"
        // MediaInfo gives this URL a 60 000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val music = Robolectric.buildService(MusicService::class.java).create()
        // Binding to MusicService now connects to this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, MusicService::class.java),
                ComponentName(app, MusicService::class.java), music.get().onBind(null))
        try {
            // The audio tag between the two paragraphs is what gives the page an AudioSpan.
            val activity = open("b-listen", first = mapOf("text.html" to
                    "<html><body><p>Listen.</p><audio src=\"$audio\"></audio><p>One sentence here.</p></body></html>"))
            waitFor { activity.laidOut(0) }

            // The reader taps the chapter's audio on the page.
            val page = BookReadActivity::class.java.getDeclaredField("currentPage").apply { isAccessible = true }
                    .get(activity) as ChapterItem.ChapterState
            // page is the activity's private currentPage, read through reflection. Its first
            // AudioSpan is the tap target, and the coordinates below are converted as in
            // BookDialogsTest.tap.
            val span = page.tetrisPage.paragraphs.flatMap { it.spans.orEmpty() }.first { it is TetrisSpan.AudioSpan }
            val pager = activity.pager()
            val view = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
            val bookView = activity.findViewById<BookView>(R.id.book_view)
            val x = (span.rectF.left + span.rectF.right) / 2 + bookView.contentWindow.left
            val y = (span.rectF.top + span.rectF.bottom) / 2 - page.tetrisPage.verticalOffset + bookView.contentWindow.top
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
            // The system runs the started service's command before it connects the controller.
            music.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)

            val controller = activity.findViewById<BookMusicControllerView>(R.id.music_controller)
            // onBind returns the service's MusicBinder, which the test uses to check playback
            // state and position.
            val player = music.get().onBind(null) as MusicService.MusicBinder
            waitFor { player.isPlayingNow }
            // The controller view's meta points to the tapped audio's URL.
            assertEquals(audio, controller.meta!!.src)
            // The listening position is kept for the next time this audio plays.
            waitFor { (MusicProgressRecorder.getPlayTime(controller.meta!!) ?: 0L) >= 2_000L }
            assertTrue(player.currentPosition >= 2_000L)
        } finally {
            // The service is destroyed in finally, whether or not playback was reached.
            music.destroy()
        }
    }
}
