/*
 * Shows PrivacyDialog over an agreement screen with its title, description and positive-button
 * texts, and records each decision together with the dialog its callback received. The test checks
 * the texts, that Back is consumed and leaves the dialog showing, and that the negative and then
 * the positive button each report through their own callback.
 */
package com.liulishuo.vira.ui.privacy

import android.app.Dialog
import android.view.KeyEvent
import android.widget.TextView
import com.liulishuo.model.common.AgreementType
import com.liulishuo.vira.R
import com.liulishuo.vira.useragreement.AgreementLauncher
import com.liulishuo.vira.useragreement.UserAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyDialogTest {

    @Test
    fun consentShowsItsTextsAndOnlyTheButtonsDecide() {
        val app = RuntimeEnvironment.getApplication()
        // The splash screen hosts it on a cold start; any of the app's screens can.
        val host = Robolectric.buildActivity(UserAgreementActivity::class.java,
            AgreementLauncher.createIntent(app, AgreementType.USER_PRIVACY)).setup().get()
        // Each entry pairs the decision name with the Dialog passed to that callback.
        val decided = mutableListOf<Pair<String, Dialog>>()
        val dialog = PrivacyDialog(host, R.string.login_user_agreement_hint, R.string.login_user_agreement_desc,
            R.string.login_user_agreement_positive, { decided.add("agree" to it) }, { decided.add("decline" to it) })
        dialog.show()

        assertEquals("Privacy and terms", dialog.findViewById<TextView>(R.id.tv_privacy_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_privacy_desc).text.toString().contains("Privacy Policy"))
        // true means the dialog consumed Back; the next line shows that Back did not close it.
        assertTrue(dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.tv_privacy_neg).performClick()
        dialog.findViewById<TextView>(R.id.tv_privacy_pos).performClick()
        assertEquals(listOf("decline", "agree"), decided.map { it.first })
        // The agree callback receives the same dialog instance that was shown.
        assertSame(dialog, decided[1].second)
    }
}
