/*
 * Covers the app's start through SplashActivity with the StartTestEnv helpers: launcher() opens
 * the launcher screen, next() takes the next started intent, and launch() builds a screen from
 * one. The tests cover declining consent, the consent text's links, where the splash sends
 * signed-out and signed-in users, logout returning to the splash, and a served ad. Tests that pass
 * the security check keep the subscription returned by pastTheCheck and unsubscribe it, either at
 * once or in a finally block.
 */
package com.liulishuo.vira.ui

import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.R
import com.liulishuo.vira.StartTestEnv
import com.liulishuo.vira.StartTestEnv.ProcessEnded
import com.liulishuo.vira.intro.ui.UserInfoCollectActivity
import com.liulishuo.vira.login.ui.LoginActivity
import com.liulishuo.vira.useragreement.UserAgreementActivity
import com.liulishuo.vira.web.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.liulishuo.vira.ViraTinkerApplication
import com.liulishuo.vira.ProcessPerTest
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The app's start. The process is booted before consent (so the init graph waits); the jobs past
 * the consent begin behind the security check that ends the process once init runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ViraTinkerApplication::class)
class SplashActivityTest {

    /** The process ends with the test: the activity tracker forgets this boot's screens. */
    @After
    fun endProcess() {
        ProcessPerTest.clearActivityTracker()
    }

    /**
     * The latest dialog is taken to be the consent dialog and must be showing.
     */
    private fun consentDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * A missing flag reads as true, so consent counts as given only once the flag has been stored
     * as false.
     */
    private fun consented() = !SharedPrefs.getInstance().getBoolean("sp.vira.login.privacy_changed.11.3", true)

    @Test
    fun coldStartAsksConsentAndDecliningEndsTheApp() {
        assertTrue(StartTestEnv.launcher() is SplashActivity)
        // The block yields the status carried by the ProcessEnded thrown when declining ends the
        // process, or null if the click returns normally. The test expects -1, with no consent
        // stored.
        val declined = StartTestEnv.catchingProcessEnd {
            try {
                consentDialog().findViewById<TextView>(R.id.tv_privacy_neg).performClick()
                null
            } catch (e: ProcessEnded) {
                e.status
            }
        }
        assertEquals(-1, declined)
        assertFalse(consented())

        // Accepting stores the consent and runs the init graph, whose feature task ends the
        // process at the security check (see the README's start); AppStart shows the consent.
    }

    @Test
    fun consentLinksOpenTheUserAgreementPages() {
        StartTestEnv.launcher()
        val desc = consentDialog().findViewById<TextView>(R.id.tv_privacy_desc)
        // The description carries two clickable spans. Each is clicked in text order, must start
        // UserAgreementActivity, and that screen is launched to read its toolbar title.
        val spans = (desc.text as Spanned).getSpans(0, desc.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        val titles = spans.map {
            it.onClick(desc)
            val page = StartTestEnv.next()!!
            assertEquals(UserAgreementActivity::class.java.name, page.component!!.className)
            StartTestEnv.launch(page).findViewById<TextView>(R.id.tv_toolbar_title).text.toString()
        }
        assertEquals(listOf("P r i v a c y   P o l i c y", "T e r m s   o f   S e r v i c e"), titles)
    }

    @Test
    fun afterSplashANewUserGoesToSignInASignedInUserWithoutAnAdToTheIntroStage() {
        NetTestEnv.setUp()
        StartTestEnv.pastTheCheck().unsubscribe()
        UserHelper.logout(true)
        StartTestEnv.storeConsent()
        // Signed out with consent stored, the splash finishes at once and starts sign-in.
        assertTrue(StartTestEnv.launcher().isFinishing)
        assertEquals(LoginActivity::class.java.name, StartTestEnv.next()!!.component!!.className)

        NetTestEnv.signIn(10001)
        StartTestEnv.launcher()
        // Signed in and with no ad published, the splash goes on to the intro stage.
        assertEquals(UserInfoCollectActivity::class.java.name, StartTestEnv.next()!!.component!!.className)
    }

    @Test
    fun logoutReturnsToTheSplashWithTheLogoutFlagThenSignIn() {
        val app = RuntimeEnvironment.getApplication()
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        StartTestEnv.storeConsent()
        val subscription = StartTestEnv.pastTheCheck()
        try {
            StartTestEnv.launcher()
            // Launching the screen the splash routed to puts an app screen up before logout
            // happens.
            StartTestEnv.launch(StartTestEnv.next()!!)

            // Logging out here shows the kicked-out toast and restarts the splash with the logout
            // flag; that splash finishes and goes on to sign-in.
            UserHelper.logout(false)
            assertEquals(app.getString(com.liulishuo.net.R.string.net_kicked_out), ShadowToast.getTextOfLatestToast())
            val again = StartTestEnv.next()!!
            assertEquals(SplashActivity::class.java.name, again.component!!.className)
            assertTrue(again.getBooleanExtra("key_logout_enter", false))
            assertTrue(StartTestEnv.launch(again).isFinishing)
            assertEquals(LoginActivity::class.java.name, StartTestEnv.next()!!.component!!.className)
        } finally {
            subscription.unsubscribe()
        }
    }

    @Test
    fun aServedAdShowsForItsTimeATapOpensItsLinkThenTheAppGoesOn() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("ad viewer").login)
        val link = "${server.baseUrl()}ad/landing"
        // The ad shows for 2 s and links to a webview route whose url parameter is the landing
        // link.
        server.publishSplashAd(user.login, 2, "vira://webview?url=$link")
        StartTestEnv.storeConsent()
        val subscription = StartTestEnv.pastTheCheck()
        try {
            val splash = StartTestEnv.launcher()
            val image = splash.findViewById<ImageView>(R.id.splash_img)
            // Polls up to 250 times at 20 ms, about 5 s, for the ad image to arrive; the splash
            // must still be open while the ad shows.
            for (i in 0 until 250) {
                if (image.drawable != null) break
                Thread.sleep(20)
                StartTestEnv.idle()
            }
            assertTrue((image.drawable as BitmapDrawable).bitmap.width > 0)
            assertFalse(splash.isFinishing)

            image.performClick()
            val page = StartTestEnv.next()!!
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            // The link may sit under any extra key, so every extra is compared with it.
            assertTrue(page.extras!!.keySet().any { page.extras!!.get(it) == link })
            // After the ad's page opens, the splash still goes on to the intro stage and finishes.
            assertEquals(UserInfoCollectActivity::class.java.name, StartTestEnv.next()!!.component!!.className)
            assertTrue(splash.isFinishing)
        } finally {
            subscription.unsubscribe()
        }
    }
}
