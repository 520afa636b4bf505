/*
 * Boots HomeActivity for a signed-in user against the test server and checks the tabs, routing,
 * tab switching, the double-tap scroll event, red dots and update prompts. home() signs in, stores
 * consent and passes the security check. It then clears the cached tab and update state and builds
 * the activity from the app plugin's home intent. The controller is kept in a field, so the
 * teardown destroys the activity before clearing the activity tracker. tabs() waits until the tab
 * widget has children and then reads each tab's label.
 */
package com.liulishuo.vira.ui

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.update.ForceUpdateDialog
import com.liulishuo.center.update.UpdateManager
import com.liulishuo.center.update.UpdateService
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.model.event.RedDotUpdateEvent
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.ProcessPerTest
import com.liulishuo.vira.R
import com.liulishuo.vira.StartTestEnv
import com.liulishuo.vira.ViraTinkerApplication
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.utils.HomeTabHelper
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.web.ui.WebViewActivity
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowViewGroup
import java.util.concurrent.TimeUnit

/** Robolectric's TabHost keeps its tabs outside the TabWidget; Home's run on the real one, as on a device. */
@Implements(TabHost::class)
class DeviceTabHost : ShadowViewGroup()

/**
 * An empty shadow for TabSpec, registered together with DeviceTabHost in this class's config, so
 * Robolectric's own TabSpec shadow is not used here.
 */
@Implements(TabHost.TabSpec::class)
class DeviceTabSpec

/** Home as the app opens it for a signed-in user (behind the security check, see SplashActivityTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = ViraTinkerApplication::class, shadows = [DeviceTabHost::class, DeviceTabSpec::class])
class HomeActivityTest {
    /**
     * Stays null until home() runs, so the teardown's safe call skips tests that never built Home.
     */
    private var home: ActivityController<HomeActivity>? = null

    @After
    fun endProcess() {
        home?.destroy()
        ProcessPerTest.clearActivityTracker()
    }

    /**
     * login is the account id to sign in; tab is the tab the home intent asks for, and it defaults
     * to Reading.
     */
    private fun home(login: Long, tab: HomeTabType = HomeTabType.READING): HomeActivity {
        NetTestEnv.signIn(login)
        StartTestEnv.storeConsent()
        StartTestEnv.pastTheCheck().unsubscribe()
        // A new process: no tab choice and no version answer known yet.
        HomeTabHelper.clearCachedMeta()
        // The field is static, set here with a null receiver and reached through reflection.
        // Nulling it means no update answer from an earlier test carries over.
        UpdateManager::class.java.getDeclaredField("cachedUpdateInfo").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        home = Robolectric.buildActivity(HomeActivity::class.java, PluginRegistry2.getAppPlugin().createHomeIntent(app, tab)).setup()
        return home!!.get()
    }

    private fun tabs(home: HomeActivity): List<String> {
        val tabHost = home.findViewById<TabHost>(android.R.id.tabhost)
        // Polls up to 250 times with 20 ms pauses, about 5 s, because the tabs appear only after
        // background work. If time runs out, the list below is empty.
        for (i in 0 until 250) {
            if (tabHost.tabWidget.childCount > 0) break
            Thread.sleep(20)
            StartTestEnv.idle()
        }
        return (0 until tabHost.tabWidget.childCount).map {
            tabHost.tabWidget.getChildAt(it).findViewById<TextView>(R.id.activity_home_tab_view).text.toString()
        }
    }

    @Test
    fun tabsFollowTheUsersPlanSwitchDoubleTapToTopAndRedDots() {
        val server = NetTestEnv.setUp()
        val user = server.accounts().register("planner")
        // Rolling out the study-plan entrance to this user adds the plan tab, so Home shows
        // Reading, Plan and Mine in that order.
        server.rollOut(user.login, "study_plan_entrance")
        server.publishFlutterWebCover("/home/covered", server.baseUrl() + "h5/covered")
        val home = home(user.login, HomeTabType.MINE)
        val names = listOf(R.string.app_tab_reading, R.string.app_tab_plan, R.string.app_tab_mine).map { home.getString(it) }
        assertEquals(names, tabs(home))

        // Home fetches the Flutter pages' fallback config: the covered page opens as its H5 page.
        WebTestEnv.waitUntil { SharedPrefs.getInstance().getString("sp.flutter.webCoverConfig", "")!!.contains("/home/covered") }
        FlutterRouter.navigator.openUrl(home, "/home/covered")
        // Drains every started activity until the queue returns null, looking for the web screen
        // that the covered path opens.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.any { it.component!!.className == WebViewActivity::class.java.name })
        val tabHost = home.findViewById<TabHost>(android.R.id.tabhost)
        // Index 2 is Mine, the tab the launch intent named.
        assertEquals(2, tabHost.currentTab)

        // The new intent goes to the running activity, which switches to tab 0 without a new
        // screen being built.
        this.home!!.newIntent(PluginRegistry2.getAppPlugin().createHomeIntent(home, HomeTabType.READING))
        assertEquals(0, tabHost.currentTab)

        val toTop = ArrayList<String>()
        // The listener records each event id and returns false. The finally block unregisters it,
        // so the shared default chain does not keep it for later tests.
        val listener = ConditionalHandler { toTop.add(it.id); false }
        HandlerRegistry.getDefaultChain().register("event.scroll.to.top", listener)
        try {
            val first = tabHost.tabWidget.getChildAt(0)
            // Two quick touches on the current tab count as a double tap; idling for 500 ms lets
            // delayed work run, and exactly one scroll-to-top event is expected.
            repeat(2) {
                first.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertEquals(listOf("event.scroll.to.top"), toTop)
        } finally {
            HandlerRegistry.getDefaultChain().unregister("event.scroll.to.top", listener)
        }

        val mineDot = tabHost.tabWidget.getChildAt(2).findViewById<View>(R.id.view_dot)
        // The dot is shown by hand first, so hiding it can only come from the dispatched event,
        // which acts before the next line runs.
        mineDot.visibility = View.VISIBLE
        HandlerRegistry.getDefaultChain().dispatch(RedDotUpdateEvent(HomeTabType.MINE))
        assertEquals(View.GONE, mineDot.visibility)
    }

    @Test
    fun withoutAPlanHomeHasReadingAndMineAndItsVersionChecksPromptAnUpdateAndAForcedOne() {
        val server = NetTestEnv.setUp()
        val user = server.accounts().register("updater")
        val app = RuntimeEnvironment.getApplication()
        // The first argument false makes the gray release unforced; its version code is one above
        // the running app's, for this user and channel. The release below, published with true, is
        // the one that leads to ForceUpdateDialog.
        server.publishGrayRelease(false, user.login, AppInfo.getChannel(app), AppInfo.getVersionCode() + 1)
        server.publishRelease("9.0.0", AppInfo.getVersionCode() + 1, true)
        val home = home(user.login)
        assertEquals(2, tabs(home).size)

        var forced = StartTestEnv.next()
        // Skips started intents until ForceUpdateDialog's intent is found, or until the queue runs
        // out.
        while (forced != null && forced.component?.className != ForceUpdateDialog::class.java.name) forced = StartTestEnv.next()
        // Polls for up to about 10 s for the gray release's androidx AlertDialog; single() below
        // then requires that exactly one is showing.
        for (i in 0 until 500) {
            if (ShadowDialog.getShownDialogs().any { it is AlertDialog }) break
            Thread.sleep(20)
            StartTestEnv.idle()
        }
        val prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("Update to the new version?", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())

        val dialog = Robolectric.buildActivity(ForceUpdateDialog::class.java, forced).setup()
        // ForceUpdateDialog shows a platform AlertDialog, which is the last one shown.
        val forcedPrompt = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().last()
        assertEquals(app.getString(com.liulishuo.center.R.string.force_update_message),
            forcedPrompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(shadowOf(forcedPrompt).isCancelable)
        forcedPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartTestEnv.idle()
        assertEquals(UpdateService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // This controller is not the one kept in the field, so the test destroys it itself.
        dialog.destroy()
    }
}
