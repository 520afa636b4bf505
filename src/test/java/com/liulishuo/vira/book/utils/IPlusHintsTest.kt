/*
 * Checks that IPlusMeta.loadIPlusMeta takes the i+1 and i+2 words from the chapter's text, and
 * that it returns the same result after the chapter changes on the same day. load runs the call on
 * an io thread and blocks until it returns, and words builds 40 words from a prefix plus 1 to 9
 * "w".
 */
package com.liulishuo.vira.book.utils

import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.book.tetris.manager.model.IPlusMeta
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IPlusHintsTest {

    private fun load(bookId: String, chapterId: String) = Single.fromCallable {
        IPlusMeta.loadIPlusMeta(RuntimeEnvironment.getApplication(), bookId, chapterId)!!
    }.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * With prefix "a", it = 8 gives 8 % 9 + 1 = 9, so the word is "awwwwwwwww", the longest length
     * these words reach.
     */
    private fun words(prefix: String) = (1..40).joinToString(" ") { prefix + "w".repeat(it % 9 + 1) }

    @Test
    fun hintsComeFromTheChaptersRecommendedWordsAndAreKeptForTheDay() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        server.publishChapter("b-plus", "b-plus-1", mapOf("text.html" to "<p>${words("a")}</p>"))

        val meta = load("b-plus", "b-plus-1")
        // 40 words give one i+1 word (the longest) and one i+2 word before it.
        assertEquals(listOf("awwwwwwwww"), meta.iPlus1Words)
        assertEquals(1, meta.iPlus2Words.size)

        server.publishChapter("b-plus", "b-plus-1", mapOf("text.html" to "<p>${words("b")}</p>"))
        // The republished chapter holds only "b" words, yet the result equals the first one, so
        // the earlier meta is kept rather than rebuilt.
        assertEquals(meta, load("b-plus", "b-plus-1"))
    }
}
