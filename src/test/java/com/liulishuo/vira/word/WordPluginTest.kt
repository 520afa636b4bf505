/*
 * Robolectric tests of the word plugin against NetTestEnv's test server, each with a signed-in
 * user, either a fixed id or a freshly registered account. They cover translation lookup, the word
 * detail screen's favourite, audio and copy actions, and the notebook. They also cover popup
 * lookups that cache review exercises, exposure counting and batched upload, highlight sync, and
 * sentence materials. openWordPage starts WordDetailActivity from a plain host activity, and
 * restartForegroundTracker resets the tracker's static state so that foreground counting begins at
 * zero. Most of the plugin's work is asynchronous, so many checks poll with waitUntil.
 */
package com.liulishuo.vira.word

import android.app.Activity
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.PostReviewBlockResultRequestModel
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.exercises.WordResultType
import com.liulishuo.model.word.EntryType
import com.liulishuo.model.word.popup.PopupState
import com.liulishuo.model.word.popup.ReciteStatus
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import com.liulishuo.vira.word.adapter.WordDetailAdapter
import com.liulishuo.vira.word.ui.WordDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class WordPluginTest {

    @Test
    fun lookupGivesTheServersDefinitions() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val plugin = PluginRegistry2.getWordPlugin()

        // The unknown word "zzyzx" is missing from the result, not mapped to an empty translation.
        assertEquals(mapOf("apple" to "苹果", "run" to "跑"),
                plugin.fetchWordTranslations(listOf("apple", "run", "zzyzx")).blockingGet())
    }

    @Test
    fun favouriteIconSavesAndRemovesTheWord() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10002)
        val plugin = PluginRegistry2.getWordPlugin() as WordPlugin
        // The detail is fetched first because the page is opened with it rather than loading it
        // itself.
        val detail = plugin.fetchWordDetail("apple").blockingGet()

        val page = openWordPage(detail).get()
        val favorite = page.findViewById<ImageView>(R.id.iv_favorite)

        favorite.performClick()
        waitUntil { favorite.isSelected }
        assertEquals(listOf("apple"), server.userWords(user.login))
        // "Apple" with a capital letter is still found, so this check does not depend on the case
        // of the word.
        assertTrue(plugin.hasWordAsync(page, "Apple").blockingGet())

        favorite.performClick()
        waitUntil { !favorite.isSelected }
        // The second click removes the word, leaving the user's list on the server empty.
        assertEquals(emptyList<String>(), server.userWords(user.login))
        assertFalse(plugin.hasWordAsync(page, "apple").blockingGet())
    }

    @Test
    fun favouriteIconKeepsTheSavedStateWhenTheHeaderIsBoundAgain() {
        val server = NetTestEnv.setUp()
        // A freshly registered account starts with no saved words, so the first click saves the
        // word.
        NetTestEnv.signIn(server.accounts().register("favourite rebound").login)
        val detail = (PluginRegistry2.getWordPlugin() as WordPlugin).fetchWordDetail("apple").blockingGet()
        val page = openWordPage(detail).get()

        page.findViewById<ImageView>(R.id.iv_favorite).performClick()
        waitUntil { page.findViewById<ImageView>(R.id.iv_favorite).isSelected }
        // Rebinding the whole list rebuilds the header that holds the favourite icon.
        page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.notifyDataSetChanged()
        // Idling the looper for 100 ms lets the rebind finish before the icon's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertTrue(page.findViewById<ImageView>(R.id.iv_favorite).isSelected)
    }

    @Test
    fun pronunciationAndExampleAudioPlayAndCopyFillsTheClipboard() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        // Every source reports a 200 ms duration with no preparation delay, so the shadow player
        // can play any CDN URL.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val detail = (PluginRegistry2.getWordPlugin() as WordPlugin).fetchWordDetail("apple").blockingGet()
        val controller = openWordPage(detail)
        val page = controller.get()
        // The adapter's private player is read by reflection to see which source it is playing.
        val player = WordDetailAdapter::class.java.getDeclaredField("player").apply { isAccessible = true }
                .get(page.findViewById<RecyclerView>(R.id.recycler_view).adapter) as ExoMediaPlayer

        // Each icon is paired with the CDN audio it should play: the US and UK pronunciations and
        // the first example's sentence.
        for ((icon, audio) in listOf(R.id.iv_us_pron to detail.pronunciation!![0].usMp3Cdn, R.id.iv_uk_pron to detail.pronunciation!![0].ukMp3Cdn,
                        R.id.iv_sentence_pron to detail.wordEntry!![0].displayExample!![0].audioCdn)) {
            page.findViewById<View>(icon).performClick()
            waitUntil { player.isCurrentSource(audio) && player.isPlaying }
        }
        val clipboard = page.getSystemService(ClipboardManager::class.java)
        // The example row copies its English sentence and its Chinese translation joined with no
        // separator.
        for ((view, text) in listOf(R.id.tv_word to "apple", R.id.ll_content to "She ate an apple after lunch.她午饭后吃了一个苹果。")) {
            // A long press opens a popup window whose copy line puts the text on the clipboard.
            page.findViewById<View>(view).performLongClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_copy_line).performClick()
            assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
        // The page is torn down explicitly once the test is done with the player.
        controller.pause().stop().destroy()
    }

    @Test
    fun notebookIsClearedAndFetchedBackFromTheServer() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val plugin = PluginRegistry2.getWordPlugin() as WordPlugin
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        // User 10001 already has "run" saved on the server.
        assertTrue(plugin.checkWordSaved(context, "run").blockingGet())

        // As the waits below show, after openWordReview the local check no longer finds "run", and
        // after openWordNotebook it finds it again.
        plugin.openWordReview(context)
        waitUntil { !plugin.hasWordAsync(context, "run").blockingGet() }
        plugin.openWordNotebook(context)
        waitUntil { plugin.hasWordAsync(context, "run").blockingGet() }
    }

    @Test
    fun popupLookupAsksTheReviewBlockEachTime() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register("popup lookup").login)
        val fetcher = PluginRegistry2.getWordPlugin().wsdFetcher

        // The first lookup of "apple" reports it as not taken, gives one definition and leaves its
        // exercise cached.
        val apple = fetcher.fetchWsdDefinition("apple", null).blockingGet() as PopupState.PopupWord
        assertEquals(ReciteStatus.NotTaken("apple"), apple.reciteStatus)
        assertEquals("苹果", apple.definitions.single().text)
        assertTrue(PluginRegistry2.getExercisesPlugin().isExerciseCached("apple").blockingGet())
        // A second lookup asks the review block again and now reports the word as taken.
        assertEquals(ReciteStatus.Taken("apple"),
                (fetcher.fetchWsdDefinition("apple", null).blockingGet() as PopupState.PopupWord).reciteStatus)
        // A word the server does not know hides the popup.
        assertEquals(PopupState.Hidden, fetcher.fetchWsdDefinition("zzyzx", null).blockingGet())
    }

    @Test
    fun exposuresCountInTheForegroundAndUploadInBatchesOf30() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("exposures").login)
        // The tracker is reset before the activity starts, so that activity's start moves the app
        // into the foreground.
        restartForegroundTracker()
        val cache = PluginRegistry2.getWordPlugin().wordCache
        // Nothing is counted for the word before the activity is started.
        assertFalse(cache.hasWordAt("apple", 1))

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // 35 filler words plus "Apple" make 36 pairs, more than one batch of 30.
        assertTrue(cache.saveWordPairs((1..35).map { "word$it" to 1 } + ("Apple" to 2)))
        assertTrue(cache.hasWordAt("apple", 1))
        // The cached count for "apple" has to reach 3 before the upload starts.
        waitUntil { cache.countCachedWord("apple").blockingGet() == 3 }
        cache.flush()
        // word35 falls past the first 30 pairs, so seeing it on the server shows the second batch
        // was uploaded too.
        waitUntil { server.exposedCount(user.login, "word35") == 1 && server.exposedCount(user.login, "apple") == 3 }
        // The local count is still 3 after the upload.
        assertEquals(3, cache.countCachedWord("apple").blockingGet())
        activity.pause().stop().destroy()
    }

    @Test
    fun exposuresMetDuringAnUploadStayCachedAndEvictionClearsThem() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("exposures in flight").login)
        restartForegroundTracker()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val cache = PluginRegistry2.getWordPlugin().wordCache
        // "Apple" at position 2 is found, and the cached count for the lowercase word then reaches
        // 2.
        assertTrue(cache.hasWordAt("Apple", 2))
        waitUntil { cache.countCachedWord("apple").blockingGet() == 2 }

        cache.flush()
        // This exposure is recorded while the upload started by flush is still running.
        assertTrue(cache.hasWordAt("apple", 1))
        // The server receives only the 2 exposures that were cached when flush was called.
        waitUntil { server.exposedCount(user.login, "apple") == 2 }
        // The exposure met during the upload stays in the cache, which brings the count to 3.
        waitUntil { cache.countCachedWord("apple").blockingGet() == 3 }
        // Evicting "Apple" clears the count for "apple" as well.
        cache.evictWord("Apple")
        waitUntil { cache.countCachedWord("apple").blockingGet() == 0 }
        activity.pause().stop().destroy()
    }

    @Test
    fun highlightWordsAreThePlayedWordsFetchedOnceADay() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register("highlights").login)
        // The review-block service is called directly to post results as the exercises screen
        // would.
        val reviewBlock = ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)
        val store = PluginRegistry2.getWordPlugin().wordSyncStore
        reviewBlock.postReviewBlockResult(PostReviewBlockResultRequestModel(listOf(WordResultModel("apple", WordResultType.REACQUIRED)))).blockingGet()

        store.sync()
        // After the first sync only "apple", the word posted before it, is among the synced words.
        assertEquals(setOf("apple"), store.filterSyncedWords(setOf("apple", "run")).blockingGet())
        reviewBlock.postReviewBlockResult(PostReviewBlockResultRequestModel(listOf(WordResultModel("run", WordResultType.REACQUIRED)))).blockingGet()
        // "run" was posted after the first sync, and a second sync in the same day fetches nothing
        // new.
        store.sync()
        assertEquals(setOf("apple"), store.filterSyncedWords(setOf("apple", "run")).blockingGet())
    }

    @Test
    fun providerGivesSpecifiedAndRecommendedContextsInBatches() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        // 30 filler lemmas come ahead of "apple" and "run", 32 in all.
        val lemmas = (1..30).map { "filler$it" } + listOf("apple", "run")

        // Asking with 1 and "chapter-1" returns the server's sentence for "run".
        assertEquals("They run along the river every morning.",
                ProviderLocator.word.getSentencesMaterial(lemmas.toMutableList(), 1, "chapter-1").blockingGet().sentences["run"]?.content)
        // The random request returns sentences only for "apple" and "run", with none for the
        // fillers.
        assertEquals(setOf("apple", "run"), ProviderLocator.word.getSentencesRandomly(lemmas).blockingGet().sentences.keys)
    }

    /**
     * The host records the intent that WordDetailActivity.start fires, and the page is built from
     * that intent. The controller is returned so callers can tear the page down.
     */
    private fun openWordPage(detail: WordDetailModel): ActivityController<WordDetailActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WordDetailActivity.start(host, "apple", detail, false, EntryType.MyVocabulary)
        return Robolectric.buildActivity(WordDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun restartForegroundTracker() {
        // Clearing the static application and startedCount lets init register again with a count
        // of zero.
        ForegroundTracker::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
        ForegroundTracker::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        ForegroundTracker.init(RuntimeEnvironment.getApplication())
    }
}
