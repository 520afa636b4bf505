/*
 * Robolectric tests for the reading-plan chapter page and its view model, run against NetTestEnv's
 * server. Each test first calls publish, which registers a reader, publishes a one-chapter book
 * with four HTML modules and, when asked, puts the book in the reader's plan. The page is then
 * reached in one of two ways: open routes to BookReadingPlanActivity as the plan's task list does,
 * and load drives BookReadingPlanVM alone. Both helpers wait until the chapter load has ended, so
 * the assertions see a settled page. The type extra chooses which pair of modules is shown, and
 * the tests pair finished = true with a finish button that only closes the page.
 */
package com.liulishuo.vira.book.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.book.R
import com.liulishuo.vira.RouterHelper
import com.liulishuo.ui.widget.CommonLoadFailedView
import com.liulishuo.vira.book.widget.BookItemView
import com.liulishuo.vira.utils.Router
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import com.liulishuo.vira.book.model.LoadingState
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.viewmodel.BookReadingPlanVM
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import com.liulishuo.vira.book.widget.SwitchView
import org.robolectric.shadows.ShadowDialog
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookReadingPlanActivityTest {

    /**
     * A book whose chapter has all four modules (the text opens with the chapter's title, which the plan page shows
     * above it), and a reader signed in; [planned] puts the book in the reader's plan; [text] is the text module's paragraph.
     */
    private fun publish(bookId: String, planned: Boolean, text: String = "<p>The text page.</p>"): Long {
        val server = NetTestEnv.setUp()
        // The account is registered under "plan-" plus the book id, so each book id gets its own
        // reader, and publish hands back that reader's login for the server lookups later on.
        val user = NetTestEnv.signIn(NetTestEnv.server.accounts().register("plan-$bookId").login)
        ResPathManager.initialize(RuntimeEnvironment.getApplication())
        // The one-entry chapter list is paired below with the chapter id "$bookId-1", the id every
        // other call in these tests uses.
        server.publishBook(bookId, "goods-$bookId", "书", "Book $bookId", 1, true, listOf("Chapter One"))
        // Three of the four modules get an entry here, each with the number listed beside its
        // name; the text module gets no entry, but its HTML is still published below.
        listOf("Intro" to 2, "Peruse" to 3, "Analysis" to 4).forEach { server.addModule("$bookId-1", it.first, it.second) }
        // Every module file opens with the h1 "Chapter One", and only text.html takes the caller's
        // text. For book "pm", intro.html becomes <html><body><h1>Chapter One</h1><p>The intro
        // page.</p></body></html>.
        server.publishChapter(bookId, "$bookId-1", listOf("text", "intro", "peruse", "analysis")
                .associate { "$it.html" to "<html><body><h1>Chapter One</h1>${if (it == "text") text else "<p>The $it page.</p>"}</body></html>" })
        // Without this plan entry the chapter load is expected to fail, which the failed-load test
        // relies on.
        if (planned) {
            server.addPlan(user.login, "1", bookId, "other")
        }
        return user.login
    }

    /**
     * Builds the same two extras the route passes, as plain hash maps, for tests that drive the
     * view model without an activity. Type 0 asks for the original text and type 1 for the
     * analysis, as the module test checks.
     */
    private fun planIntent(bookId: String, type: Int, finished: Boolean = false) = Intent()
            .putExtra("plan", hashMapOf("userPlanId" to 7, "taskSetId" to 1, "taskId" to 70, "taskType" to 1,
                    "subtaskId" to 71, "subtaskType" to 1, "finished" to finished))
            .putExtra("book", hashMapOf("bookId" to bookId, "chapterId" to "$bookId-1", "type" to type))

    /**
     * Parses the intent and starts the load, then idles the main looper up to 500 times, sleeping
     * 20 ms between rounds, until the state is LOAD_SUCCESS or LOAD_FAILED. After about 10 s of
     * sleeping it returns anyway, so callers must check the state themselves.
     */
    private fun load(intent: Intent): BookReadingPlanVM {
        val vm = BookReadingPlanVM(RuntimeEnvironment.getApplication())
        vm.parseIntent(intent)
        vm.loadChapter()
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            // A null value or a null state keeps the loop going, since null equals neither end
            // state.
            if (vm.chapterState.value?.state.let { it == LoadingState.LOAD_SUCCESS || it == LoadingState.LOAD_FAILED }) break
            Thread.sleep(20)
        }
        return vm
    }

    /**
     * Flattens each loaded page to its non-blank lines with all whitespace removed, joining lines
     * with "/" and pages with "|". A page with the lines "Chapter One" and "The intro page." gives
     * "ChapterOne/Theintropage.". It throws if the state or its data is null, so it only runs
     * after a successful load.
     */
    private fun BookReadingPlanVM.text() = chapterState.value!!.data!!.joinToString("|") { page ->
        page.tetrisPage.lines.map { line -> line.lineWords.joinToString("").filterNot { it.isWhitespace() } }
                .filter { it.isNotEmpty() }.joinToString("/")
    }

    /** Opens the plan page through its route, as the plan's task list does, and waits for the chapter's load to end. */
    private fun open(bookId: String, type: Int, finished: Boolean = false): ActivityController<BookReadingPlanActivity> {
        // A bare activity to navigate from; Robolectric records the intent it starts instead of
        // launching the activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        Router.navigate(host, "/book/reading_plan", hashMapOf(
                "plan" to hashMapOf("userPlanId" to 7, "taskSetId" to 1, "taskId" to 70, "taskType" to 2,
                        "subtaskId" to 71, "subtaskType" to 1, "finished" to finished, "isRemain" to false),
                "book" to hashMapOf("bookId" to bookId, "chapterId" to "$bookId-1", "type" to type)))
        // The plan page is built from the intent the host recorded, so it receives the extras
        // exactly as the router packed them, taskType 2 and isRemain false included.
        val controller = Robolectric.buildActivity(BookReadingPlanActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The loading layout is gone after a failed load as well as after a successful one, which
        // is why the failed-load test can use open too.
        waitUntil { controller.get().findViewById<View>(R.id.layout_book_loading).visibility == View.GONE }
        return controller
    }

    /**
     * An original-text chapter (type 0) shows its toolbar title, its chapter title and its chapter
     * id. Pressing "easy" reveals the finish row, and finishing posts a performance, marks subtask
     * 71 done and closes the page.
     */
    @Test
    fun planRouteShowsTheChapterAndFinishingPostsThePerformanceAndFinishesTheSubtask() {
        val login = publish("pr", planned = true)
        val controller = open("pr", 0)
        val page = controller.get()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.scroll_view).visibility)
        assertEquals("Original text", page.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        assertEquals("Chapter One", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("pr-1", page.findViewById<BookItemView>(R.id.book_item_view_two).chapterId)
        // The finish row is expected to show once this difficulty button is pressed.
        page.findViewById<View>(R.id.btn_easy).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_finish).visibility)

        page.findViewById<View>(R.id.ll_finish).performClick()
        // The page closes only after the finish has been posted, so the test polls for isFinishing
        // instead of checking it at once.
        waitUntil { page.isFinishing }
        assertTrue(NetTestEnv.server.subtaskFinished(login, 71))
        assertNotNull(NetTestEnv.server.subtaskPerformance(login, 71))
        controller.destroy()
    }

    @Test
    fun aRuleOnTheTextPageIsDrawnBeneathItsWords() {
        publish("pd", planned = true, text = "<p>Above</p><hr/><p>Below</p>")
        val controller = open("pd", 0)
        // The drawing calls of each page's text layer, in order.
        val drawn = listOf(R.id.book_item_view_one, R.id.book_item_view_two).map { id ->
            val calls = mutableListOf<String>()
            // Both item views are drawn onto a 1080×1920 canvas that records "text" for drawText
            // and "rule" for drawRect instead of drawing. Each item's content view must be its
            // single child of type ContentView, or single throws.
            val item = controller.get().findViewById<BookItemView>(id)
            (0 until item.childCount).map(item::getChildAt).single { it is BookItemView.ContentView }
                    .draw(object : Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
                        override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) { calls.add("text") }
                        override fun drawRect(rect: RectF, paint: Paint) { calls.add("rule") }
                    })
            calls
        }

        // Only the item whose text holds the hr is expected to record a rule, and single fails if
        // both items do or neither does. distinct keeps first occurrences in order, so calls of
        // [rule, text, text] give [rule, text]: the first rule comes before any word.
        assertEquals(listOf("rule", "text"), drawn.single { "rule" in it }.distinct())
        controller.destroy()
    }

    /**
     * An analysis chapter (type 1) of a finished subtask has no question layout and no settings
     * button. Its finish label closes the page at once and posts no performance.
     */
    @Test
    fun analysisModuleAsksNothingAndAFinishedSubtaskOnlyCloses() {
        val login = publish("pa", planned = true)
        val controller = open("pa", 1, finished = true)
        val page = controller.get()

        assertEquals("Intensive reading explained", page.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        assertNull(page.findViewById<View>(R.id.layout_question))
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_settings).visibility)
        assertEquals("Chapter finished", page.findViewById<TextView>(R.id.tv_finish).text.toString())
        page.findViewById<View>(R.id.ll_finish).performClick()
        // isFinishing holds right after the click, with no waiting, unlike the unfinished case,
        // where a post comes first.
        assertTrue(page.isFinishing)
        assertNull(NetTestEnv.server.subtaskPerformance(login, 71))
        controller.destroy()
    }

    @Test
    fun failedLoadShowsTheRetryWhichLoadsOnceTheBookIsInThePlan() {
        // With no plan entry the load fails. Once the plan exists on the server, the retry button
        // loads the chapter without reopening the page.
        val login = publish("pl", planned = false)
        val controller = open("pl", 0)
        val page = controller.get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.scroll_view).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.load_failed_view).visibility)

        NetTestEnv.server.addPlan(login, "1", "pl", "other")
        page.findViewById<CommonLoadFailedView>(R.id.load_failed_view).findViewById<View>(R.id.btn_click_retry).performClick()
        waitUntil { page.findViewById<View>(R.id.scroll_view).visibility == View.VISIBLE }
        controller.destroy()
    }

    @Test
    fun originalTextShowsIntroAndTextAndAnalysisShowsPeruseAndAnalysis() {
        publish("pm", planned = true)

        val original = load(planIntent("pm", 0))
        assertEquals(LoadingState.LOAD_SUCCESS, original.chapterState.value!!.state)
        // In the original-text view the text module comes first, and its page is expected without
        // the h1 title, which the page shows separately. The intro page keeps "ChapterOne" as its
        // first line.
        assertEquals("Thetextpage.|ChapterOne/Theintropage.", original.text())

        val analysis = load(planIntent("pm", 1))
        // The analysis view shows peruse and then analysis, each keeping its title line.
        assertEquals("ChapterOne/Theperusepage.|ChapterOne/Theanalysispage.", analysis.text())
    }

    @Test
    fun settingsSheetTurnsTheHintsOffAndReloadsTheChapter() {
        // The hinted word is "p" plus nine "w", ten characters in all, which matches the token's
        // textRange of 0 to 10.
        val hinted = "p" + "w".repeat(9)
        // The hint's data is JSON, Base64-encoded so that it fits in the span's data-wsd
        // attribute.
        val token = Base64.getEncoder().encodeToString(("{\"lemma\":\"$hinted\",\"text\":\"$hinted\"," +
                "\"wsdDefinition\":{\"definitionCn\":\"提示\"},\"textRange\":{\"begin\":0,\"end\":10}}").toByteArray())
        // Forty words made of "p" plus 1 to 9 "w" come before the marked span: it = 1 gives "pww",
        // and it = 9 gives "pw".
        publish("ps", planned = true, text = "<p>${(1..40).joinToString(" ") { "p" + "w".repeat(it % 9 + 1) }} " +
                "<span class=\"wsd\" data-wsd=\"$token\">$hinted</span>.</p>")
        // The feature and its recommended-word marks are both switched on before the page opens,
        // so the first load keeps the hint.
        IPlusSettingsUtils.setIPlusEnabled(true)
        IPlusSettingsUtils.setShowRecommendWords(true)
        val controller = open("ps", 0)
        val page = controller.get()
        // Counts IPlusWordsSpan across every paragraph of every loaded page; null data or null
        // spans count as none.
        fun hints() = page.viewModel.chapterState.value!!.data.orEmpty()
                .flatMap { it.tetrisPage.paragraphs.flatMap { p -> p.spans.orEmpty() } }.count { it is TetrisSpan.IPlusWordsSpan }
        assertEquals(1, hints())

        page.findViewById<View>(R.id.iv_settings).performClick()
        // The switch sits in the settings dialog that iv_settings opens, and tapping it turns the
        // i+1 setting off.
        ShadowDialog.getLatestDialog().findViewById<SwitchView>(R.id.sv_recommend_word_mark).performClick()
        assertFalse(IPlusSettingsUtils.getSnapshot().isShowIPlus1())
        // The hint count must also reach 0, because the chapter loaded before the tap already met
        // the first two conditions.
        waitUntil { page.viewModel.chapterState.value!!.state == LoadingState.LOAD_SUCCESS && page.viewModel.chapterState.value!!.data != null && hints() == 0 }
        controller.destroy()
    }
}
