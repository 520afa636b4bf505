package com.liulishuo.vira.word

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.word.EntryType
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.word.ui.WordDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WordPluginTest {

    @Test
    fun lookupGivesTheServersDefinitions() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val plugin = PluginRegistry2.getWordPlugin()

        assertEquals(mapOf("apple" to "苹果", "run" to "跑"),
                plugin.fetchWordTranslations(listOf("apple", "run", "zzyzx")).blockingGet())
    }

    @Test
    fun favouriteIconSavesAndRemovesTheWord() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10002)
        val plugin = PluginRegistry2.getWordPlugin() as WordPlugin
        val detail = plugin.fetchWordDetail("apple").blockingGet()

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WordDetailActivity.start(host, "apple", detail, false, EntryType.MyVocabulary)
        val page = Robolectric.buildActivity(WordDetailActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()
        val favorite = page.findViewById<ImageView>(R.id.iv_favorite)

        favorite.performClick()
        waitUntil { favorite.isSelected }
        assertEquals(listOf("apple"), server.userWords(user.login))
        assertTrue(plugin.hasWordAsync(page, "Apple").blockingGet())

        favorite.performClick()
        waitUntil { !favorite.isSelected }
        assertEquals(emptyList<String>(), server.userWords(user.login))
        assertFalse(plugin.hasWordAsync(page, "apple").blockingGet())
    }

    @Test
    fun notebookIsClearedAndFetchedBackFromTheServer() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val plugin = PluginRegistry2.getWordPlugin() as WordPlugin
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(plugin.checkWordSaved(context, "run").blockingGet())

        plugin.openWordReview(context)
        waitUntil { !plugin.hasWordAsync(context, "run").blockingGet() }
        plugin.openWordNotebook(context)
        waitUntil { plugin.hasWordAsync(context, "run").blockingGet() }
    }

    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
