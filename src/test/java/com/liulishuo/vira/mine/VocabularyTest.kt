/*
 * A Robolectric test that seeds the stub server over plain HTTP with word results and a review
 * list. It then opens MineVocabularyActivity and checks the count on each tab and the words listed
 * on the studied and mastered pages.
 */
package com.liulishuo.vira.mine

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.mine.ui.MineVocabularyActivity
import com.liulishuo.vira.mine.ui.StudiedListFragment
import com.liulishuo.vira.web.WebTestEnv.awaitValue
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VocabularyTest {

    /**
     * Lays the list out at 1080x1920 so its rows are created, then reads the text of view id from
     * each row. mapNotNull skips rows without that view, so the review card and word rows can be
     * read apart.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun studiedAndMasteredWordsAreListedUnderTheReviewCard() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("word-learner").login)
        // the user played two words, fully acquiring one, and has one in the review block
        for ((path, body) in listOf("word_block/result" to """{"wordResult":[{"word":"apple","type":"2"},{"word":"run","type":"3"}]}""",
                "review_block/words" to """{"words":["apple"]}""")) {
            val post = URL("${server.baseUrl()}api/v2/modular_exercise/$path").openConnection() as HttpURLConnection
            post.requestMethod = "POST"
            post.doOutput = true
            post.setRequestProperty("Authorization", "Bearer ${user.token}")
            post.setRequestProperty("Content-Type", "application/json")
            post.outputStream.use { it.write(body.toByteArray()) }
            assertEquals(200, post.responseCode)
        }

        val activity = Robolectric.buildActivity(MineVocabularyActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // The tabs are added after the data loads. Both must then show a count of "1".
        awaitValue { tabs.tabCount.takeIf { it == 2 } }
        assertEquals(activity.getString(R.string.mine_study_list, "1"), tabs.getTabAt(0)!!.text.toString())
        assertEquals(activity.getString(R.string.mine_have_mastered, "1"), tabs.getTabAt(1)!!.text.toString())

        // Finds the StudiedListFragment whose key_data_source argument equals source: 1 is the
        // studied page and 2 the mastered page.
        fun page(source: Int) = activity.supportFragmentManager.fragments.filterIsInstance<StudiedListFragment>()
            .first { it.requireArguments().getInt("key_data_source") == source }.requireView()
            .findViewById<RecyclerView>(R.id.vocab_recycler_view)
        val studied = page(1)
        awaitValue { texts(studied, R.id.eng_txt).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("apple"), texts(studied, R.id.eng_txt))
        assertEquals(listOf("苹果"), texts(studied, R.id.chinese_txt))
        // Only the studied page has the review card, and it shows the review block's count of 1.
        assertEquals(listOf(activity.getString(R.string.mine_study_review_words, "1")), texts(studied, R.id.today_review_words_txt))

        // The view pager is moved to the second page before page(2) looks up that page's fragment
        // and reads its list.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val mastered = page(2)
        awaitValue { texts(mastered, R.id.eng_txt).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("run"), texts(mastered, R.id.eng_txt))
        assertTrue(texts(mastered, R.id.today_review_words_txt).isEmpty())
    }
}
