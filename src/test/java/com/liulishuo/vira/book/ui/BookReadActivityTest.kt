package com.liulishuo.vira.book.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.liulishuo.model.book.Book
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.widget.BookView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookReadActivityTest {

    private var controller: ActivityController<BookReadActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Publishes a book of two chapters for a new user and opens it as the shelf and intro screens do. */
    private fun open(bookId: String, failFirst: Boolean = false): BookReadActivity {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register(bookId).login)
        val app = RuntimeEnvironment.getApplication()
        ResPathManager.initialize(app)
        server.publishBook(bookId, "book-classics", "书 $bookId", "Book $bookId", 1, false, listOf("One", "Two"))
        server.publishChapter(bookId, "$bookId-1", mapOf("text.html" to "<html><body><p>First chapter.</p></body></html>"))
        server.publishChapter(bookId, "$bookId-2", mapOf("text.html" to "<html><body><p>Second chapter.</p></body></html>"))
        if (failFirst) server.failChapter("$bookId-1")
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookReadActivity.launch(shelf, BookReadActivity.LaunchParameter(Book(bookId, "书 $bookId", "Book $bookId", "", 2)))
        controller = Robolectric.buildActivity(BookReadActivity::class.java, shadowOf(shelf).nextStartedActivity).setup()
        return controller!!.get()
    }

    private fun BookReadActivity.pager() = findViewById<ViewPager2>(R.id.recycler_view_page)

    /** Whether the page at [position] is laid out text (not a chapter's loading placeholder). */
    private fun BookReadActivity.laidOut(position: Int) = pager().adapter!!.getItemViewType(position) == 0

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 500) {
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
        assertFalse(activity.laidOut(pages - 1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_load_failed).visibility)

        val catalog = activity.findViewById<RecyclerView>(R.id.recycler_view_catalog)
        catalog.measure(0, 0)
        catalog.layout(0, 0, 600, 2000)
        // The last row is chapter two, behind chapter one and its module row.
        catalog.findViewHolderForAdapterPosition(catalog.adapter!!.itemCount - 1)!!.itemView.performClick()
        waitFor { activity.laidOut(pages - 1) }
        assertEquals(pages - 1, activity.pager().currentItem)

        activity.findViewById<BookView>(R.id.book_view).scrollToPosition(pages - 2)
        assertEquals(pages - 2, activity.pager().currentItem)
    }

    @Test
    fun aFailedDownloadShowsTheErrorStateAndRetryLoads() {
        val activity = open("b-retry", failFirst = true)
        val failed = activity.findViewById<View>(R.id.ll_load_failed)
        waitFor { failed.visibility == View.VISIBLE }

        NetTestEnv.server.publishChapter("b-retry", "b-retry-1", mapOf("text.html" to "<html><body><p>Back.</p></body></html>"))
        activity.findViewById<View>(R.id.btn_reload).performClick()
        waitFor { activity.laidOut(0) }
        assertEquals(View.GONE, failed.visibility)
    }
}
