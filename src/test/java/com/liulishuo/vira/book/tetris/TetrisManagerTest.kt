/*
 * Tests TetrisManager's chapter loading end to end. publish puts a one-chapter book and its HTML
 * on the NetTestEnv server. openBook builds a TetrisTask the way its comment says the reader does:
 * it fetches the user key, Base64-decodes the asset's encryptedAssetKey and AES-decrypts it using
 * the user key and that key's first 16 characters, marks the catalog as BOOK, and pushes the
 * chapter onto ChapterTaskTracker before creating the manager. load subscribes on the io scheduler
 * and polls the looper for a Result. text flattens the pages for compact assertions.
 */
package com.liulishuo.vira.book.tetris

import android.graphics.RectF
import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.manager.ResPathManager
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.TetrisChapter
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.utils.AesCipher
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TetrisManagerTest {

    /**
     * Lazy, so the client is only created on first use in openBook, after publish has run
     * NetTestEnv.setUp.
     */
    private val api by lazy { ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2) }

    private fun publish(bookId: String, chapter: String, html: String) {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        ResPathManager.initialize(RuntimeEnvironment.getApplication())
        server.publishBook(bookId, "book-classics", "书", "Book $bookId", 1, false, listOf("Chapter One"))
        server.publishChapter(bookId, chapter, mapOf("text.html" to html))
    }

    /** What the reader does on opening a book (and on retry): the user's key opens the book's key. */
    private fun openBook(bookId: String, chapter: String, wrongKey: Boolean = false): TetrisManager {
        val userKey = api.getUserKey(bookId).blockingGet().userKey
        val asset = api.getBookAsset(bookId).blockingGet()
        // The user key must be at least 16 characters long for substring. The !! fails the test if
        // decryption returns null.
        val bookKey = String(AesCipher.decryptAes(userKey, userKey.substring(0, 16),
                Base64Decoder.decode(asset.encryptedAssetKey))!!)
        val catalog = api.getBookCatalog(bookId).blockingGet().apply { bookPageType = BookPageType.BOOK }
        // Appending "0" to a key that is otherwise correct is what the wrong-key case tests;
        // everything else in the task stays the same.
        val task = TetrisTask(bookId, if (wrongKey) bookKey + "0" else bookKey, asset.chapters, catalog, false)
        ChapterTaskTracker.pushRunningChapter(chapter)
        return TetrisManager.create(RuntimeEnvironment.getApplication(), task)
    }

    private fun load(manager: TetrisManager, chapter: String): Result<TetrisChapter> {
        var result: Result<TetrisChapter>? = null
        // The 1000 × 1600 rect sets the page size used for layout, which decides how lines and
        // pages break.
        manager.getChapter(RuntimeEnvironment.getApplication(), chapter, RectF(0f, 0f, 1000f, 1600f))
                .subscribeOn(Schedulers.io())
                .subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // Allows up to 500 rounds of 20 ms. If nothing arrives, result stays null and the !! below
        // fails the test.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null) break
            Thread.sleep(20)
        }
        return result!!
    }

    /** The printed characters of each page's lines (the parser's blanked text filter spaces them out). */
    private fun TetrisChapter.text() = pages.joinToString("|") { page ->
        page.tetrisPage.lines.joinToString("/") { line -> line.lineWords.joinToString("").filterNot { it.isWhitespace() } }
    }

    @Test
    fun chapterIsDownloadedDecryptedUnzippedParsedAndPaged() {
        publish("b-read", "b-read-1", "<html><body><p>It is a truth universally acknowledged.</p>" +
                "<p>The second paragraph.</p></body></html>")

        val chapter = load(openBook("b-read", "b-read-1"), "b-read-1").getOrThrow()

        // Both paragraphs fit on a single page: two lines joined by "/" and no "|".
        assertEquals("Itisatruthuniversallyacknowledged./Thesecondparagraph.", chapter.text())
        assertEquals("b-read-1", chapter.pages.single().chapterInfo.id)
    }

    @Test
    fun failedDownloadOrWrongKeyIsAnErrorAndTheRetryLoads() {
        publish("b-fail", "b-fail-1", "<html><body><p>Back again.</p></body></html>")
        // failChapter makes the chapter download fail, so the first load ends in failure.
        NetTestEnv.server.failChapter("b-fail-1")

        assertTrue(load(openBook("b-fail", "b-fail-1"), "b-fail-1").isFailure)

        // Republishing makes the chapter available again. Every openBook creates a new manager, so
        // the wrong-key attempt and the correct retry each start from scratch.
        NetTestEnv.server.publishChapter("b-fail", "b-fail-1", mapOf("text.html" to "<html><body><p>Back again.</p></body></html>"))
        assertTrue(load(openBook("b-fail", "b-fail-1", wrongKey = true), "b-fail-1").isFailure)
        assertEquals("Backagain.", load(openBook("b-fail", "b-fail-1"), "b-fail-1").getOrThrow().text())
    }
}
