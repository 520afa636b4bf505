/*
 * A single Robolectric test of two settings. From Settings, it opens the contact screen, where a
 * long press copies the support address to the clipboard. It then opens the dark-mode dialog:
 * choosing the night option must save NIGHT as the preference and show that label in Settings.
 */
package com.liulishuo.vira.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.liulishuo.net.NetTestEnv
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.mine.ui.ContractUsActivity
import com.liulishuo.vira.mine.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun darkModeIsChosenAndTheContactAddressCopied() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        settings.findViewById<View>(R.id.ll_contact_us).performClick()
        val contactIntent = shadowOf(settings).nextStartedActivity
        assertEquals(ContractUsActivity::class.java.name, contactIntent.component!!.className)
        val contact = Robolectric.buildActivity(ContractUsActivity::class.java, contactIntent).setup().get()
        // A long press on the address, not a normal click, copies it.
        contact.findViewById<View>(R.id.tv_email).performLongClick()
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("support@web-host.example", clipboard.primaryClip!!.getItemAt(0).text.toString())

        settings.findViewById<View>(R.id.ll_dark_mode_style).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val dark = settings.getString(R.string.mine_dark_mode_night)
        // The night option is found by its text rather than a fixed index, so the test does not
        // depend on the order of the options.
        val darkIndex = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == dark }
        shadowOf(dialog.listView).performItemClick(darkIndex)
        assertEquals(DarkModeUtil.Preference.NIGHT, DarkModeUtil.loadPreference(settings))
        assertEquals(dark, settings.findViewById<TextView>(R.id.tv_mine_dark_mode).text.toString())
    }
}
