/*
 * Drives the book detail screen end to end under Robolectric. A book is published on the
 * NetTestEnv server, the detail is opened through the scheme dispatcher from a host activity, and
 * its text and main button are checked twice: once while the book is unpaid and once after the
 * user subscribes to its package. open starts a ToolbarActivity host, lets the dispatcher start
 * the detail, replays that recorded intent into a real BookIntroActivity, and pumps the main
 * looper until the title and button label appear. Every controller it builds goes into
 * controllers, and tearDown winds each one down after the test.
 */
package com.liulishuo.vira.book

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.net.NetTestEnv
import com.liulishuo.ui.activity.ToolbarActivity
import com.liulishuo.ui.widget.LoadingButtonView
import com.liulishuo.vira.R
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.book.ui.BookIntroActivity
import com.liulishuo.vira.book.ui.BookReadActivity
import com.liulishuo.vira.web.WebTestEnv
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
class BookIntroTest {

    /**
     * Holds both the host and the detail controller from every open call. JUnit makes a new
     * instance for each test, so the list only ever holds that test's activities.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        // Runs pause, stop and destroy in lifecycle order, going through the controllers in the
        // order open built them.
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * Polls for at most 300 rounds with a 20 ms sleep, about six seconds plus looper time. Before
     * each check it runs pending main-thread work, so results posted back to the main thread reach
     * the views. On timeout it returns without failing, and the assertions that follow report the
     * problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun open(bookId: String): BookIntroActivity {
        val host = Robolectric.buildActivity(ToolbarActivity::class.java).also { controllers.add(it) }.setup().get()
        // The dispatcher's action is asserted non-null and run against the host. Robolectric
        // records the started intent instead of launching anything, so the next line can take it
        // with nextStartedActivity.
        SchemeDispatcher.dispatch("vira://book?bookId=$bookId")!!.invoke(host)
        // Building from the recorded intent hands the bookId carried by the scheme to the real
        // detail activity.
        val activity = Robolectric.buildActivity(BookIntroActivity::class.java, shadowOf(host).nextStartedActivity).also { controllers.add(it) }.setup().get()
        // Waits for the title and the button label together, so neither is still blank when the
        // test asserts on them.
        waitFor { activity.findViewById<TextView>(R.id.tv_book_title).text.isNotEmpty() && buttonText(activity).isNotEmpty() }
        return activity
    }

    /**
     * Joins the text of the button's direct TextView children. The result is "" until the button
     * has a label, which is the condition open waits on.
     */
    private fun buttonText(activity: BookIntroActivity): String {
        val button = activity.findViewById<LoadingButtonView>(R.id.loading_button_view)
        return (0 until button.childCount).map { button.getChildAt(it) }.filterIsInstance<TextView>()
                .joinToString("") { it.text }
    }

    @Test
    fun detailOffersBuyingAnUnpaidBookAndReadingAPaidOne() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("reader of books").login)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        server.publishBook("b-sense", "book-classics", "理智与情感", "Sense and Sensibility", 2, true, listOf("Chapter 1", "Chapter 2"))

        val unpaid = open("b-sense")
        assertEquals("理智与情感", unpaid.findViewById<TextView>(R.id.tv_book_title).text.toString())
        assertEquals("About Sense and Sensibility", unpaid.findViewById<TextView>(R.id.tv_summary).text.toString())
        assertEquals("Author of Sense and Sensibility", unpaid.findViewById<TextView>(R.id.tv_author_name).text.toString())
        assertEquals("Copyright of Sense and Sensibility", unpaid.findViewById<TextView>(R.id.tv_copyright).text.toString())
        // Two catalog rows, one for each chapter name passed to publishBook.
        assertEquals(2, unpaid.findViewById<RecyclerView>(R.id.rv_catalog).adapter!!.itemCount)
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.cl_intensive_switch).visibility)
        assertEquals(unpaid.getString(R.string.book_purchase_immediately), buttonText(unpaid))
        // Set before the click, so WebTestEnv.loadedTitle can read the title of the web page the
        // purchase button opens.
        WebTestEnv.routeLostPathsHere()
        unpaid.findViewById<LoadingButtonView>(R.id.loading_button_view).performClick()
        // awaitValue keeps polling until the unpaid detail has started an activity. That intent's
        // page must be titled "payment".
        assertEquals("payment", WebTestEnv.loadedTitle(WebTestEnv.awaitValue { shadowOf(unpaid).nextStartedActivity }))

        // After the subscription the same book counts as paid. A fresh open fetches the detail
        // again, so the button changes to start reading.
        server.subscribe(user.login, "book-classics", 30)
        val paid = open("b-sense")
        assertEquals(paid.getString(R.string.book_start_reading), buttonText(paid))
        paid.findViewById<LoadingButtonView>(R.id.loading_button_view).performClick()
        // peek leaves the intent in the queue so that nextStartedActivity on the next line can
        // still take it.
        waitFor { shadowOf(paid).peekNextStartedActivity() != null }
        val reader = shadowOf(paid).nextStartedActivity
        assertEquals(BookReadActivity::class.java.name, reader.component!!.className)
    }
}
