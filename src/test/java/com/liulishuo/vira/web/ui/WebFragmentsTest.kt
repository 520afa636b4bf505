/*
 * Robolectric tests that show web fragments from the web plugin and the web provider, dispatch app
 * events through the default handler chain, and check what reaches the page's WebView. Each test
 * starts the test server with WebTestEnv.setUp and shows a fragment for one of its paths. The test
 * then either registers a page callback through a bridge call or scrolls the view. It dispatches
 * an event and reads the shadow WebView's last evaluated JavaScript or its scroll position.
 */
package com.liulishuo.vira.web.ui

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.event.EnterPreSaleEvent
import com.liulishuo.model.event.ScrollToTopEvent
import com.liulishuo.model.event.UpdateTimeAudioEvent
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.SourceModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.ui.utils.ProgressListener
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.web.WebTestEnv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web fragments the study, plan and book screens show. */
@RunWith(RobolectricTestRunner::class)
class WebFragmentsTest {

    @Test
    fun aStudyPageIsToldWhenItsPreSaleOpens() {
        val server = WebTestEnv.setUp()
        val reading = ReadingItemModel("r1", "a1", "Title", "Title", "", "", 0L, SourceModel("s", "S", "S", ""), null, null)
        val group = JournalGroupModel(Status.UNKNOWN, 0L, true, 0L, 0L, 0, "g1")
        val page = WebTestEnv.show(PluginRegistry2.getWebPlugin()
                .getJournalFragment(server.baseUrl() + "h5/origin", JournalType.STUDY_ORIGIN_PAGE, reading, group))

        // The page names "onUnlock" as the JavaScript function to call when its limitation is
        // lifted.
        page.call("on.unlockLimitation", """{"listener": "onUnlock"}""")
        // An event for a different journal type must leave the page alone, so nothing has been
        // evaluated yet and the value stays null.
        HandlerRegistry.getDefaultChain().dispatch(EnterPreSaleEvent(JournalType.STUDY_EXPLANATION_PAGE))
        assertEquals(null, shadowOf(page.webView).lastEvaluatedJavascript)
        HandlerRegistry.getDefaultChain().dispatch(EnterPreSaleEvent(JournalType.STUDY_ORIGIN_PAGE))
        // Delivery to the page is posted, so the looper is idled before the evaluated script is
        // read.
        WebTestEnv.idle()
        assertEquals("onUnlock(\"audio_pop\")", shadowOf(page.webView).lastEvaluatedJavascript)
    }

    @Test
    fun aPlanStudyPageHearsThePlayersTime() {
        val server = WebTestEnv.setUp()
        val page = WebTestEnv.show(ProviderLocator.web.createFragment(1, server.baseUrl() + "h5/plan", 0)!!)

        // Subscribes the page's "onTime" function to the audio time-update event, with "onAdded"
        // passed as the third argument.
        page.call("addEventListener", """{"eventName": "vira.event.journal.audio_timeupdate", "callback": "onTime"}""", "onAdded")
        HandlerRegistry.getDefaultChain().dispatch(UpdateTimeAudioEvent(12))
        // Only the prefix is checked, so scripts evaluated earlier for other callbacks do not end
        // the wait.
        WebTestEnv.waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.startsWith("onTime(") == true }
        // The player time of 12 arrives as the string "12", together with a fixed audio id.
        assertEquals("""onTime({"eventName":"vira.event.journal.audio_timeupdate","params":{"currentTime":"12","audioId":"journal-readings-audio"}})""",
                shadowOf(page.webView).lastEvaluatedJavascript)
    }

    @Test
    fun theBookStoreScrollsToTopWhileItsTabIsShown() {
        val server = WebTestEnv.setUp()
        val fragment = PluginRegistry2.getWebPlugin().getPlanFragment(server.baseUrl() + "h5/store")
        val page = WebTestEnv.show(fragment)
        // The view is scrolled first so that a reset to 0 can be seen.
        page.webView.scrollTo(0, 300)

        (fragment as ProgressListener).onStart(0, 1)
        // After onStart, which marks the tab as shown, the scroll-to-top event takes the page back
        // to 0.
        HandlerRegistry.getDefaultChain().dispatch(ScrollToTopEvent())
        assertEquals(0, page.webView.scrollY)

        page.webView.scrollTo(0, 300)
        // onEnd marks the tab as hidden, so the next event must leave the 300 offset in place.
        fragment.onEnd(0, 1)
        HandlerRegistry.getDefaultChain().dispatch(ScrollToTopEvent())
        assertEquals(300, page.webView.scrollY)
    }
}
