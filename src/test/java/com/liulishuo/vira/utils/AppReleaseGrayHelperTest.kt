/*
 * Publishes a forced gray release for user 10001 on the app's channel, one version above the
 * running app. It runs AppReleaseGrayHelper's check from an open screen and waits for the prompt.
 * The prompt must be an androidx AlertDialog with the update message and must not be cancelable.
 */
package com.liulishuo.vira.utils

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.liulishuo.model.common.AgreementType
import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.useragreement.AgreementLauncher
import com.liulishuo.vira.useragreement.UserAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppReleaseGrayHelperTest {

    @Test
    fun aForceReleaseForThisUserAndChannelShowsAPromptThatCannotBeDismissed() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val app = RuntimeEnvironment.getApplication()
        // true marks the release as forced; adding one to the version code makes it newer than the
        // running app.
        server.publishGrayRelease(true, 10001, AppInfo.getChannel(app), AppInfo.getVersionCode() + 1)
        // Any of the app's screens can host the check; Home runs it when it opens.
        val host = Robolectric.buildActivity(UserAgreementActivity::class.java,
            AgreementLauncher.createIntent(app, AgreementType.USER_SERVICE)).setup().get()

        AppReleaseGrayHelper.checkUpdate(host)
        // Polls every 50 ms for up to 20 s, idling the main looper so results posted there run. If
        // no AlertDialog arrives, the cast below fails the test.
        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowDialog.getLatestDialog() !is AlertDialog && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please update to go on.", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(shadowOf(prompt).isCancelable)
    }
}
