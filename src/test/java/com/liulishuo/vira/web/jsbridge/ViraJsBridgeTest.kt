/*
 * Before each test, sets up the server and a signed-in user through WebTestEnv, opens the journal
 * page by route in a web screen, and takes its Page. Page.call runs a bridge method off the main
 * thread and returns the last script the web view evaluated. Each test calls one bridge method
 * with JSON parameters and checks its effect: a started screen, fragment state, an evaluated
 * callback, a stored word, the subscription, or the result intent. Answers that come later are
 * awaited with WebTestEnv.waitUntil. Handlers added to the shared default chain are removed in
 * finally blocks.
 */
package com.liulishuo.vira.web.jsbridge

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.event.CheckInEvent
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.SourceModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.web.ui.WebViewActivity
import com.liulishuo.vira.web.ui.WebViewFragment
import com.liulishuo.vira.word.WordPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's calls to the bridge, by purpose: each answers the page with the right result. */
@RunWith(RobolectricTestRunner::class)
class ViraJsBridgeTest {
    private lateinit var screen: WebViewActivity
    private lateinit var page: WebTestEnv.Page
    private val server get() = NetTestEnv.server

    @Before
    fun openPage() {
        WebTestEnv.setUp()
        screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/journal"))
        page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))
    }

    /**
     * Looked up on each read, as the WebViewFragment hosted in the screen's container.
     */
    private val fragment get() = screen.supportFragmentManager.findFragmentById(R.id.web_view_container) as WebViewFragment

    @Test
    fun navigationOpensLinkedPagesInANewWebScreen() {
        page.call("navigate", """{"url": "${server.baseUrl()}h5/next", "param": {}}""")
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // The navigate call opens a new web screen whose url extra is the page's url.
        assertEquals(server.baseUrl() + "h5/next", next.getStringExtra("url"))
    }

    @Test
    fun listenersHearTheirPageBecomeActive() {
        page.call("on.active", """{"listener": "onActive"}""")
        // Making the fragment visible to the user triggers the listener registered above, which
        // the bridge answers by evaluating onActive().
        fragment.userVisibleHint = true
        WebTestEnv.idle()
        assertEquals("onActive()", shadowOf(page.webView).lastEvaluatedJavascript)
    }

    @Test
    fun analyticsPageContextGoesWithTheScreensEvents() {
        page.call("doPage", """{"pageName": "journal", "category": "study", "from": "home"}""")
        // The page's camelCase keys are stored on the fragment under snake_case names, so pageName
        // becomes page_name.
        assertEquals(mapOf("page_name" to "journal", "category" to "study", "from" to "home"), fragment.params)
    }

    @Test
    fun audioCreatedByAStudyPageReportsItsSettings() {
        // These reading and group models carry only what is needed to build the study-origin
        // journal fragment, which is then shown in an empty web screen.
        val reading = ReadingItemModel("r1", "a1", "Title", "Title", "", "", 0L, SourceModel("s", "S", "S", ""), null, null)
        val group = JournalGroupModel(Status.UNKNOWN, 0L, true, 0L, 0L, 0, "g1")
        val study = WebTestEnv.show(PluginRegistry2.getWebPlugin()
                .getJournalFragment(server.baseUrl() + "h5/origin", JournalType.STUDY_ORIGIN_PAGE, reading, group))

        study.call("createAudio", """{"src": "${server.baseUrl()}h5/a1.mp3", "loop": true, "autoplay": false, "currentPlaybackRate": "X1_25",
            "play": "onPlay", "pause": "onPause", "timeupdate": "onTime", "loading": "onLoading", "ended": "onEnded"}""")
        // Answers take the form callback(error, result), with null as the error. After creating
        // audio that loops at X1_25 without autoplay, the status reports loop and rate, not
        // playing, not loading, and time 0.0.
        assertEquals("""onStatus(null,{"loop":true,"currentPlaybackRate":"X1_25","playing":false,"loading":false,"currentTime":0.0})""",
                study.call("getCurrentPageAudioStatus", "{}", "onStatus"))
    }

    @Test
    fun studyFlowCheckInAnswersThePageOnceTheAppHasCheckedIn() {
        // Calls each check-in event's success callback at once and returns false; the bridge then
        // answers the page with onCheckedIn().
        val checkIn = ConditionalHandler { (it as CheckInEvent).successCallback(); false }
        HandlerRegistry.getDefaultChain().register("event.checkin", checkIn)
        try {
            page.call("checkin", """{"success": "onCheckedIn"}""")
            WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript == "onCheckedIn()" }
        } finally {
            HandlerRegistry.getDefaultChain().unregister("event.checkin", checkIn)
        }
    }

    @Test
    fun wordsCollectedOnThePageGoToTheNotebook() {
        page.call("changeWordCollectionStatus", """{"wordLemma": "apple", "collected": true}""")
        val words = PluginRegistry2.getWordPlugin() as WordPlugin
        // Waits until the word notebook reports the lemma apple as stored.
        WebTestEnv.waitUntil { words.hasWordAsync(screen, "apple").blockingGet() }
    }

    @Test
    fun accountAuthDataIsTheSignedInUsers() {
        val answer = page.call("getAuthData", "{}", "onAuth")!!
        // The third argument names the callback. The answer must start onAuth(null,{ and carry the
        // signed-in user's token; the message argument prints the answer if the check fails.
        assertTrue(answer, answer.startsWith("onAuth(null,{") && answer.contains("\"token\":\"${UserHelper.token}\""))
    }

    @Test
    fun theWordTestBindsTheDefaultJournalOnlyToAUserWithoutOne() {
        // A newly registered user has no journal yet, so the word test binds the default,
        // journal-daily, answers onBound() and sets the result extra to true.
        NetTestEnv.signIn(server.accounts().register("word tester").login)
        val choose = """{"grade": "B1", "vocabularySize": 3000, "success": "onBound"}"""
        page.call("chooseGoodsByWordTest", choose)
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript == "onBound()" }
        assertEquals("journal-daily", SubscriptionHelper.getCurrentJournalObservable().toBlocking().first()!!.goodsUid)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("bind.goods.result", false))

        // Once the user has a journal, the same call leaves book-classics bound and closes the
        // screen.
        SubscriptionHelper.setCurrentJournalObservable("book-classics", false).toBlocking().first()
        page.call("chooseGoodsByWordTest", choose)
        WebTestEnv.waitUntil { screen.isFinishing }
        assertEquals("book-classics", SubscriptionHelper.getCurrentJournalObservable().toBlocking().first()!!.goodsUid)
    }

    @Test
    fun weChatIsReportedMissingWhereItIsNotInstalled() {
        // No WeChat app is installed here, so the answer is false.
        assertEquals("""onWx(null,{"isWXAppInstalled":false})""", page.call("getIsWXAppInstalled", """{"callback": "onWx"}"""))
    }

    @Test
    fun eventsSentByAPageReachItsListeners() {
        page.call("addEventListener", """{"eventName": "vira.event.test", "callback": "onEvent"}""", "onAdded")
        page.call("sendEvent", """{"eventName": "vira.event.test", "params": {"n": 1}}""")
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.startsWith("onEvent(") == true }
        // The integer 1 sent in the params comes back to the listener as 1.0.
        assertEquals("""onEvent({"eventName":"vira.event.test","params":{"n":1.0}})""", shadowOf(page.webView).lastEvaluatedJavascript)
    }

    @Test
    fun httpRequestsOfThePageAreMadeForItAndAnswered() {
        // An unauthenticated GET of a server resource is made for the page, and its answer
        // includes httpCode 200.
        page.call("doHttpRequest", """{"request": {"url": "${server.baseUrl()}resource/x5_disabled_pages", "headers": {}, "auth": false}, "callback": "onResponse"}""")
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.startsWith("onResponse(") == true }
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript, shadowOf(page.webView).lastEvaluatedJavascript.contains("\"httpCode\":200"))
    }
}
