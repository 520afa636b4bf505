package com.liulishuo.vira.book

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.net.NetTestEnv
import com.liulishuo.ui.activity.ToolbarActivity
import com.liulishuo.vira.R
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.ui.BookReadActivity
import com.liulishuo.vira.book.ui.dialog.BookPreviewActivity
import com.liulishuo.vira.book.ui.preview.BookIntroPreviewActivity
import com.liulishuo.vira.book.ui.preview.BookMatchErrorActivity
import com.liulishuo.vira.book.utils.MatchErrorCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BookPreviewTest {

    /**
     * Only the chapter test adds to this list; the intro and match-error activities are built
     * without being kept.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * The user is signed in by a bare id, 10001, without registering an account.
     */
    @Test
    fun editorPreviewOfABookIntroShowsTheServersBrief() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        server.publishBook("b-pride", "book-classics", "傲慢与偏见", "Pride and Prejudice", 1, false, listOf("Chapter 1"))

        // The book is picked only through the "book_id" extra; no scheme is dispatched.
        val intent = Intent(RuntimeEnvironment.getApplication(), BookIntroPreviewActivity::class.java)
                .putExtra("book_id", "b-pride")
        val activity = Robolectric.buildActivity(BookIntroPreviewActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.tv_book_eng_title)
        // The loop breaks instead of asserting, so a timeout falls through to assertEquals, which
        // then reports the text actually shown.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (title.text.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals("Pride and Prejudice", title.text.toString())
        assertEquals("About Pride and Prejudice", activity.findViewById<TextView>(R.id.tv_summary).text.toString())
    }

    @Test
    fun editorPreviewOfAChapterOpensItInTheReader() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        server.publishBook("b-mansfield", "book-classics", "曼斯菲尔德庄园", "Mansfield Park", 1, false, listOf("Chapter 1"))
        server.publishChapter("b-mansfield", "b-mansfield-1", mapOf("text.html" to "<html><body><p>About thirty years ago.</p></body></html>"))
        // Initialized with the application before any reader activity is built, the same way
        // TetrisManagerTest and BookReadActivityTest prepare chapter loading.
        ResPathManager.initialize(RuntimeEnvironment.getApplication())

        val host = Robolectric.buildActivity(ToolbarActivity::class.java).also { controllers.add(it) }.setup().get()
        // The scheme names the preview type and a chapter id, and nothing else.
        SchemeDispatcher.dispatch("vira://preview?type=book_chapter&chapterId=b-mansfield-1")!!.invoke(host)
        val preview = Robolectric.buildActivity(BookPreviewActivity::class.java, shadowOf(host).nextStartedActivity).also { controllers.add(it) }.setup().get()
        // Polls until the preview has started another activity. It uses peek so the intent stays
        // queued for the next line.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(preview).peekNextStartedActivity() != null) break
            Thread.sleep(20)
        }
        val started = shadowOf(preview).nextStartedActivity
        // The preview does not show the chapter itself; it starts the reader with it.
        assertEquals(BookReadActivity::class.java.name, started.component!!.className)
        // The reader lays out the chapter's pages (view type 0), not its loading or error state.
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, started).also { controllers.add(it) }.setup().get()
        val pages = reader.findViewById<ViewPager2>(R.id.recycler_view_page)
        // Allows 500 rounds, more than the other waits, because the whole chapter has to be
        // fetched and paged before view type 0 appears.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            // itemCount is checked first, so getItemViewType(0) is never called on an empty
            // adapter.
            if (pages.adapter!!.itemCount > 0 && pages.adapter!!.getItemViewType(0) == 0) break
            Thread.sleep(20)
        }
        // Asserted again after the loop, because the loop also ends quietly on timeout.
        assertEquals(0, pages.adapter!!.getItemViewType(0))
    }

    @Test
    fun matchErrorPageShowsTheChaptersRecordedErrors() {
        // The cache is keyed by chapter id, and the activity finds the entry through the
        // "key_chapter_id" extra. The recorded text is shown exactly as stored, trailing newline
        // included.
        MatchErrorCache.recordError("c-1", "* match error word: Elizabeth\n")
        val intent = Intent(RuntimeEnvironment.getApplication(), BookMatchErrorActivity::class.java)
                .putExtra("key_chapter_id", "c-1")
        val activity = Robolectric.buildActivity(BookMatchErrorActivity::class.java, intent).setup().get()

        assertEquals("* match error word: Elizabeth\n", activity.findViewById<TextView>(R.id.match_error_txt).text.toString())
    }
}
