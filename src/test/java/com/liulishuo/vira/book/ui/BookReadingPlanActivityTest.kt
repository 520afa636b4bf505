package com.liulishuo.vira.book.ui

import android.content.Intent
import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.book.model.LoadingState
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.viewmodel.BookReadingPlanVM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookReadingPlanActivityTest {

    /**
     * A book whose chapter has all four modules (the text opens with the chapter's title, which the plan page shows
     * above it), and a reader signed in; [planned] puts the book in the reader's plan.
     */
    private fun publish(bookId: String, planned: Boolean): Long {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(NetTestEnv.server.accounts().register("plan-$bookId").login)
        ResPathManager.initialize(RuntimeEnvironment.getApplication())
        server.publishBook(bookId, "goods-$bookId", "书", "Book $bookId", 1, true, listOf("Chapter One"))
        listOf("Intro" to 2, "Peruse" to 3, "Analysis" to 4).forEach { server.addModule("$bookId-1", it.first, it.second) }
        server.publishChapter(bookId, "$bookId-1", listOf("text", "intro", "peruse", "analysis")
                .associate { "$it.html" to "<html><body><h1>Chapter One</h1><p>The $it page.</p></body></html>" })
        if (planned) {
            server.addPlan(user.login, "1", bookId, "other")
        }
        return user.login
    }

    private fun planIntent(bookId: String, type: Int, finished: Boolean = false) = Intent()
            .putExtra("plan", hashMapOf("userPlanId" to 7, "taskSetId" to 1, "taskId" to 70, "taskType" to 1,
                    "subtaskId" to 71, "subtaskType" to 1, "finished" to finished))
            .putExtra("book", hashMapOf("bookId" to bookId, "chapterId" to "$bookId-1", "type" to type))

    private fun load(intent: Intent): BookReadingPlanVM {
        val vm = BookReadingPlanVM(RuntimeEnvironment.getApplication())
        vm.parseIntent(intent)
        vm.loadChapter()
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.chapterState.value?.state.let { it == LoadingState.LOAD_SUCCESS || it == LoadingState.LOAD_FAILED }) break
            Thread.sleep(20)
        }
        return vm
    }

    private fun BookReadingPlanVM.text() = chapterState.value!!.data!!.joinToString("|") { page ->
        page.tetrisPage.lines.map { line -> line.lineWords.joinToString("").filterNot { it.isWhitespace() } }
                .filter { it.isNotEmpty() }.joinToString("/")
    }

    @Test
    fun originalTextShowsIntroAndTextAndAnalysisShowsPeruseAndAnalysis() {
        publish("pm", planned = true)

        val original = load(planIntent("pm", 0))
        assertEquals(LoadingState.LOAD_SUCCESS, original.chapterState.value!!.state)
        assertEquals("Thetextpage.|ChapterOne/Theintropage.", original.text())

        val analysis = load(planIntent("pm", 1))
        assertEquals("ChapterOne/Theperusepage.|ChapterOne/Theanalysispage.", analysis.text())
    }

    @Test
    fun chapterOutsideThePlanOfAnUnpaidReaderFailsToLoad() {
        publish("pf", planned = false)

        assertEquals(LoadingState.LOAD_FAILED, load(planIntent("pf", 0)).chapterState.value!!.state)
    }
}
