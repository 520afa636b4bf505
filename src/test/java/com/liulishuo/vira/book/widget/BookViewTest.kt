/*
 * Robolectric tests for BookView, run with native graphics. showChapter publishes a one-chapter
 * book and fetches the reader's user key, the book asset and the catalog through UserBookApi. It
 * then decrypts the book key, has TetrisManager page the chapter into the view's contentWindow,
 * and binds the resulting pages. The tests work on the ViewPager2 inside: they turn pages, draw a
 * page's touch layer onto a recording canvas, tap spans at their on-screen positions and click the
 * last page's finish and exercise buttons. Each test registers its own reader under its book id.
 */
package com.liulishuo.vira.book.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.event.FinishChapterEvent
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.ui.BookReadActivity
import com.liulishuo.vira.book.utils.AesCipher
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import com.liulishuo.vira.exercises.proto.PackedActivity
import com.liulishuo.vira.exercises.ui.ExercisesDownloadActivity
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** Native graphics: the legacy mode measures text with no height, so a word would have no hit box. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BookViewTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host, which
     * tearDown destroys.
     */
    private val host: ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()
    private val bookView = BookView(host.get())

    @After
    fun tearDown() {
        host.destroy()
    }

    /** A fresh reader's chapter in this test's book view. */
    private fun showChapter(bookId: String, html: String): List<ChapterItem.ChapterState> {
        // This overload resets the server and signs in a reader registered under the book id
        // before showing the chapter.
        NetTestEnv.setUp()
        NetTestEnv.signIn(NetTestEnv.server.accounts().register(bookId).login)
        return showChapter(host.get(), bookView, bookId, html)
    }

    companion object {
        /** What the reader does: the chapter is paged by TetrisManager from the stand-in server into the book view's window. */
        internal fun showChapter(host: Activity, bookView: BookView, bookId: String, html: String): List<ChapterItem.ChapterState> {
            // This overload takes the host and the view as arguments, so it needs no instance of
            // the test class and leaves setting up the server and the reader to its caller.
            val server = NetTestEnv.server
            ResPathManager.initialize(RuntimeEnvironment.getApplication())
            server.publishBook(bookId, "book-classics", "书", "Book $bookId", 1, false, listOf("Chapter One"))
            server.publishChapter(bookId, "$bookId-1", mapOf("text.html" to html))
            // The view gets a fixed 1080×1920 size, and the idle lets layout run, so contentWindow
            // has its bounds before paging starts.
            host.setContentView(bookView, ViewGroup.LayoutParams(1080, 1920))
            shadowOf(Looper.getMainLooper()).idle()

            val api = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
            val userKey = api.getUserKey(bookId).blockingGet().userKey
            val asset = api.getBookAsset(bookId).blockingGet()
            // The asset key arrives Base64-encoded and encrypted. It is AES-decrypted with the
            // user key and the user key's first 16 characters, and !! fails the test if that gives
            // null.
            val bookKey = String(AesCipher.decryptAes(userKey, userKey.substring(0, 16), Base64Decoder.decode(asset.encryptedAssetKey))!!)
            val catalog = api.getBookCatalog(bookId).blockingGet().apply { bookPageType = BookPageType.BOOK }
            ChapterTaskTracker.pushRunningChapter("$bookId-1")
            var pages: List<ChapterItem.ChapterState>? = null
            // Paging runs on an io thread and only stores the pages, so waitUntil polls until they
            // arrive.
            TetrisManager.create(host, TetrisTask(bookId, bookKey, asset.chapters, catalog, false))
                    .getChapter(host, "$bookId-1", bookView.contentWindow)
                    .subscribeOn(Schedulers.io())
                    .subscribe { chapter -> pages = chapter.pages }
            waitUntil { pages != null }
            // The chapter is bound as loaded from page 0 to pages.size, which puts every page in
            // the pager.
            bookView.bind(bookId, linkedMapOf("$bookId-1" to BookReadActivity.ChapterState.LoadedChapter(pages!!, 0, pages!!.size)))
            shadowOf(Looper.getMainLooper()).idle()
            return pages!!
        }
    }

    private fun pager() = bookView.findViewById<ViewPager2>(R.id.recycler_view_page)

    /**
     * The ViewPager2's first child is its RecyclerView, and the holder at currentItem is the
     * visible page; !! fails if that page has not been laid out.
     */
    private fun shownPage(): ViewGroup {
        val recycler = pager().getChildAt(0) as RecyclerView
        return recycler.findViewHolderForAdapterPosition(pager().currentItem)!!.itemView as ViewGroup
    }

    /**
     * Sends a down and an up 50 ms apart at the same point, in the page's own coordinates.
     */
    private fun tap(page: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Past the double-tap timeout, so the next tap is a single tap again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /**
     * 150 paragraphs must fill more than two pages, with one adapter item per page. Scrolling from
     * page 0 to page 1 must report exactly one forward turn.
     */
    @Test
    fun chapterIsShownPageByPageAndTurns() {
        val paragraphs = (1..150).joinToString("") { "<p>Paragraph $it of a chapter long enough to need more than one page.</p>" }
        val pages = showChapter("bv-pages", "<html><body>$paragraphs</body></html>")
        val turns = mutableListOf<Pair<Int, Boolean>>()
        bookView.setOnBookPageChangeListener { position, _, _, _, forward -> turns.add(position to forward) }

        assertTrue("pages: ${pages.size}", pages.size > 2)
        assertEquals(pages.size, pager().adapter!!.itemCount)
        bookView.scrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, pager().currentItem)
        assertEquals(listOf(1 to true), turns)
    }

    @Test
    fun aRuleIsDrawnBeneathTheWords() {
        showChapter("bv-rule", "<html><body><p>Above</p><hr/><p>Below</p></body></html>")
        val calls = mutableListOf<String>()
        // Only the child whose class is named TouchLayer is drawn. distinct then shows that the
        // first rule comes before the first word.
        val page = shownPage()
        (0 until page.childCount).map(page::getChildAt).single { it.javaClass.simpleName == "TouchLayer" }
                .draw(object : Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
                    override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) { calls.add("text") }
                    override fun drawRect(rect: RectF, paint: Paint) { calls.add("rule") }
                })

        assertEquals(listOf("rule", "text"), calls.distinct())
    }

    @Test
    fun tapsReachTheReadersListeners() {
        // The word's data marks "this" at characters 0 to 4, carried as a Base64 data-wsd
        // attribute.
        val token = java.util.Base64.getEncoder().encodeToString(
                "{\"lemma\":\"this\",\"text\":\"this\",\"textRange\":{\"begin\":0,\"end\":4}}".toByteArray())
        val pages = showChapter("bv-tap", "<html><body><p>Listen to <span class=\"wsd\" data-wsd=\"$token\">this</span>.</p>" +
                "<audio src=\"http://127.0.0.1/a.mp3\"></audio></body></html>")
        val played = mutableListOf<String>()
        val menu = mutableListOf<Boolean>()
        bookView.setOnMusicPlayedListener { src, _ -> played.add(src) }
        bookView.setOnMenuVisibilityChangedListener { menu.add(it) }
        // The pager scrolls to the page that holds the audio span, so the audio and the word are
        // both on the shown page.
        val page = pages.first { it.tetrisPage.paragraphs.any { p -> p.spans?.any { s -> s is TetrisSpan.AudioSpan } == true } }
        bookView.scrollToPosition(pages.indexOf(page))
        shadowOf(Looper.getMainLooper()).idle()
        val spans = page.tetrisPage.paragraphs.flatMap { it.spans ?: mutableListOf() }
        // Taps a span's centre. The span's rect is in page coordinates, so contentWindow's origin
        // is added and the page's verticalOffset is taken off. A rect running from 100 to 200
        // across, with the window's left edge at 40, is tapped at x = 190.
        val tapSpan = { span: TetrisSpan ->
            tap(shownPage(), bookView.contentWindow.left + (span.rectF.left + span.rectF.right) / 2,
                    bookView.contentWindow.top + (span.rectF.top + span.rectF.bottom) / 2 - page.tetrisPage.verticalOffset)
        }
        // The word popup is added to the book view itself, so the child count is taken before the
        // taps.
        val children = bookView.childCount

        tapSpan(spans.first { it is TetrisSpan.AudioSpan })
        tapSpan(spans.first { it is TetrisSpan.WordsSpan })
        // A tap near the corner. Over the three taps, the menu listener is expected to report
        // shown and then hidden.
        tap(shownPage(), 5f, 5f)

        assertEquals(listOf("http://127.0.0.1/a.mp3"), played)
        assertEquals("the word popup", children + 1, bookView.childCount)
        assertEquals(listOf(true, false), menu)
    }

    @Test
    fun finishChapterAndExerciseButtons() {
        val pages = showChapter("bv-finish", "<html><body><p>The end.</p></body></html>")
        // An exercise with an empty PackedActivity is published for the chapter, so the exercise
        // button has a quiz to start.
        NetTestEnv.server.publishExercise(2, "bv-finish-1", "quiz-bv-finish",
                PackedActivity.ADAPTER.encode(PackedActivity.Builder().build()), mapOf())
        val finished = mutableListOf<String>()
        // Records the chapter id of each FinishChapterEvent. It is registered on
        // "event.finish.chapter" and removed right after the click.
        val reader = ConditionalHandler(ConditionalHandler.Condition {
            finished.add((it as FinishChapterEvent).chapterId)
            false
        })
        HandlerRegistry.getDefaultChain().register("event.finish.chapter", reader)
        val last = pages.last()
        // The last page is marked completed and the adapter is refreshed before that page is
        // shown.
        last.isCompleted = true
        bookView.notifyDataSetChanged()
        bookView.scrollToPosition(pages.size - 1)
        shadowOf(Looper.getMainLooper()).idle()

        shownPage().findViewById<View>(R.id.fl_finish_chapter).performClick()
        // The handler is removed straight after the click, with no idling, so the event must have
        // reached it during performClick.
        HandlerRegistry.getDefaultChain().unregister("event.finish.chapter", reader)
        assertEquals(listOf("bv-finish-1"), finished)
        assertEquals("Chapter finished", shownPage().findViewById<TextView>(R.id.tv_finish_chapter).text.toString())

        shownPage().findViewById<View>(R.id.btn_take_exercise).performClick()
        var next: android.content.Intent? = null
        // The exercise screen is started asynchronously, so the test polls for the host's next
        // started intent.
        waitUntil { next = shadowOf(host.get()).nextStartedActivity; next != null }
        assertEquals(ExercisesDownloadActivity::class.java.name, next!!.component?.className)
    }
}
