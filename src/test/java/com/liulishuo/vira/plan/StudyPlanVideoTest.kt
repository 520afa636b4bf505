/*
 * Routing to /plan/create opens the guide video. Skipping it finishes the screen, opens the plan
 * entry web page and stores a finished-guide flag in user preferences. A second launch from the
 * same intent then finishes at once, because the flag is set.
 */
package com.liulishuo.vira.plan

import android.app.Activity
import android.view.View
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.plan.ui.StudyPlanVideoActivity
import com.liulishuo.vira.utils.Router
import com.liulishuo.vira.web.WebTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudyPlanVideoTest {

    @Test
    fun guideVideoShowsUntilSkippedOnce() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        // The router must be initialised before navigate can map the path to the video activity.
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        Router.navigate(host, "/plan/create")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(StudyPlanVideoActivity::class.java.name, intent.component?.className)
        val first = Robolectric.buildActivity(StudyPlanVideoActivity::class.java, intent).setup().get()
        assertFalse(first.isFinishing)
        first.findViewById<View>(R.id.btn_skip).performClick()
        assertTrue(first.isFinishing)
        assertEquals("studyPlanEntry", WebTestEnv.loadedTitle(shadowOf(first).nextStartedActivity))
        // The flag is stored under the user preferences key that the second launch relies on.
        assertTrue(UserPreferences.getInstance().getBoolean("sp.finished.guide.video", false))

        // once skipped, the route leads straight on to the plan page
        val second = Robolectric.buildActivity(StudyPlanVideoActivity::class.java, intent).setup().get()
        assertTrue(second.isFinishing)
    }
}
