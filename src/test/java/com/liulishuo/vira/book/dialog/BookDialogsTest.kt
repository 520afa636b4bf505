/*
 * Tests the popups BookView opens when spans on a laid-out chapter page are tapped: the word
 * detail for a "wsd" span, the annotation and translation dialogs, and where a translation dialog
 * is placed when its line sits low on the page. host and bookView are fresh for each test
 * instance. GraphicsMode NATIVE gives real text measurement, so every span gets a real rectF.
 * showChapter delegates to BookViewTest.showChapter and keeps the first page. tap turns a span's
 * page rect into view coordinates and sends a down/up pair. content walks up from a known child to
 * the shown dialog, and dismiss clicks that dialog's parent to close it.
 */
package com.liulishuo.vira.book.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.ui.BookReadActivity
import com.liulishuo.vira.book.utils.AesCipher
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import com.liulishuo.vira.book.widget.BookView
import com.liulishuo.vira.book.widget.BookViewTest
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
import org.robolectric.annotation.GraphicsMode
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookDialogsTest {

    /**
     * Set up before BookView is constructed, so the view gets a live activity as its context.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup()
    private val bookView = BookView(host.get())

    @After
    fun tearDown() {
        host.destroy()
    }

    @Test
    fun tappedSpansOpenTheWordPopupAnnotationAndTranslation() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("book dialogs").login)
        // The wsd span's data is Base64 of a JSON object with lemma and text "apple" and a range
        // of 0 to 5, which is the length of "apple".
        val token = Base64.getEncoder().encodeToString("""{"lemma":"apple","text":"apple","textRange":{"begin":0,"end":5}}""".toByteArray())
        // One page holding one span of each kind: a wsd span around "apple", an empty annotation
        // span whose note is in data-annotation, and a translation span around the second
        // paragraph.
        val page = showChapter("bd-book", "<html><body><p>An <span class=\"wsd\" data-wsd=\"$token\">apple</span> a day" +
                "<span class=\"annotation\" data-annotation=\"A saying from Wales\"></span>.</p>" +
                "<p><span class=\"translation\" data-translation=\"一天一苹果\">Keeps the doctor away.</span></p></body></html>")

        tap(page, TetrisSpan.WordsSpan::class.java)
        // The word detail is filled asynchronously, so the test waits until ll_word_detail is
        // visible.
        waitUntil { bookView.findViewById<View>(R.id.ll_word_detail)?.visibility == View.VISIBLE }
        assertEquals("apple", bookView.findViewById<TextView>(R.id.word_txt).text.toString())
        assertEquals("苹果", bookView.findViewById<LinearLayout>(R.id.ll_explain_container)
                .getChildAt(0).findViewById<TextView>(R.id.tv_explain).text.toString())
        assertEquals("ˈæpəl", bookView.findViewById<TextView>(R.id.tv_word_phonetic).text.toString())
        // The switch flips the phonetic shown: "ˈæpəl" first, then "ˈæpl" after one click.
        bookView.findViewById<View>(R.id.ll_us_uk_switch).performClick()
        assertEquals("ˈæpl", bookView.findViewById<TextView>(R.id.tv_word_phonetic).text.toString())
        val pron = bookView.findViewById<ImageView>(R.id.iv_word_pron)
        pron.performClick()
        // Clicking the pronunciation icon starts its AnimationDrawable.
        assertTrue((pron.drawable as AnimationDrawable).isRunning)

        val status = bookView.findViewById<ImageView>(R.id.word_status_img)
        status.performClick()
        // The status icon toggles "apple" in the user's review block on the server. The first
        // click selects it and adds the word, and the second click removes it. Each wait needs the
        // icon to be both in its new selected state and visible.
        waitUntil { status.isSelected && status.visibility == View.VISIBLE }
        assertEquals(setOf("apple"), server.reviewBlock(user.login))
        status.performClick()
        waitUntil { !status.isSelected && status.visibility == View.VISIBLE }
        assertEquals(emptySet<String>(), server.reviewBlock(user.login))
        // Each popup is closed before the next tap. The annotation and translation dialogs both
        // use tv_text, and findViewById returns the first match, so a dialog left open would
        // answer for the next one.
        dismiss(R.id.word_txt)

        tap(page, TetrisSpan.AnnotationSpan::class.java)
        assertEquals("A saying from Wales", bookView.findViewById<TextView>(R.id.tv_text).text.toString())
        dismiss(R.id.tv_text)
        tap(page, TetrisSpan.TranslationSpan::class.java)
        assertEquals("一天一苹果", bookView.findViewById<TextView>(R.id.tv_text).text.toString())
    }

    @Test
    fun aTranslationLowOnThePageOpensAboveItWithinTheWindow() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register("book dialogs low").login)
        // 400 distinct translation sentences overflow the window, which puts some lines near the
        // bottom edge of the page.
        val sentences = (1..400).joinToString(" ") { "<span class=\"translation\" data-translation=\"第${it}句\">Line $it.</span>" }
        val page = showChapter("bd-low", "<html><body><p>$sentences</p></body></html>")
        val window = bookView.contentWindow
        tap(page, TetrisSpan.TranslationSpan::class.java)
        // The first tap only measures the translation dialog's height, which the span search below
        // uses.
        val height = content(R.id.tv_text).height
        dismiss(R.id.tv_text)

        // A translation on a line with less room below it than the dialog needs.
        val low = page.tetrisPage.paragraphs.flatMap { it.spans.orEmpty() }.filterIsInstance<TetrisSpan.TranslationSpan>().first {
            // The span must be on one of this page's lines. Its room below is the window height
            // minus its bottom in window coordinates (rectF.bottom minus verticalOffset), and that
            // room must fall between height minus window.top and height minus 1. For example, with
            // height 300 and window.top 40, spans with 260 to 299 px below them qualify. first
            // throws if no span matches.
            page.tetrisPage.lines.contains(it.anchorLine) &&
                    window.height() - (it.rectF.bottom - page.tetrisPage.verticalOffset) in (height - window.top)..(height - 1f)
        }
        tap(page, low)
        // The dialog's bottom stays within the content window.
        assertTrue(content(R.id.tv_text).bottom <= window.bottom)
    }

    /** What the reader does: the chapter is paged by TetrisManager from the stand-in server into the book view. */
    private fun showChapter(bookId: String, html: String): ChapterItem.ChapterState =
            BookViewTest.showChapter(host.get(), bookView, bookId, html).first()

    /** Taps the middle of the page's first span of the given kind, as a reader's finger would. */
    private fun tap(page: ChapterItem.ChapterState, kind: Class<out TetrisSpan>) =
            tap(page, page.tetrisPage.paragraphs.flatMap { it.spans.orEmpty() }.first { it.javaClass == kind })

    /**
     * Span rects are in page coordinates. x is shifted by the window's left edge, and y has
     * verticalOffset removed and the window's top added. For example, a rect from 100 to 140 with
     * offset 20 and window top 50 gives y = 120 - 20 + 50 = 150.
     */
    private fun tap(page: ChapterItem.ChapterState, span: TetrisSpan) {
        val pager = bookView.findViewById<ViewPager2>(R.id.recycler_view_page)
        // The pager's child 0 is its internal RecyclerView, and the holder at currentItem is the
        // page on screen.
        val view = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        val x = (span.rectF.left + span.rectF.right) / 2 + bookView.contentWindow.left
        val y = (span.rectF.top + span.rectF.bottom) / 2 - page.tetrisPage.verticalOffset + bookView.contentWindow.top
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same spot, so it counts as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs the click handling the touch events posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shown dialog's content, which holds the given view. */
    private fun content(contentChild: Int): View {
        // Walks up the view tree until the grandparent is bookView, which returns the dialog's
        // content, one level below the wrapper that bookView holds directly.
        var content = bookView.findViewById<View>(contentChild)
        while (content.parent.parent != bookView) content = content.parent as View
        return content
    }

    /** A tap beside the dialog's content closes it. */
    private fun dismiss(contentChild: Int) {
        (content(contentChild).parent as View).performClick()
        // Runs the dismissal posted by the click, so the next tap finds the dialog gone.
        shadowOf(Looper.getMainLooper()).idle()
    }

}
