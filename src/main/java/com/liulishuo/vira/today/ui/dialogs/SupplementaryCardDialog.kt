/*
 * Shows a full-width dialog with join, never-show and close options. The first two run the
 * caller's confirmCallback or noShowCallback before dismissing, and every option, including the
 * back key, sends an analytics event with a shared context. Outside taps are ignored, but back
 * still cancels.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Button
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.today.R

class SupplementaryCardDialog(
        private val activity: Activity,
        private val confirmCallback: () -> Unit,
        private val noShowCallback: () -> Unit
) : Dialog(activity, R.style.dialog_theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_supplementary_card)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        applyWindowLayout()
        initView()
    }

    private fun applyWindowLayout() {
        // window is nullable, so layout changes are skipped when there is none.
        val w = window
        if (w != null) {
            val lp = w.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Clearing the decor padding lets the content reach the screen edges.
            w.decorView.setPadding(0, 0, 0, 0)
        }
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The map plus operator builds a new map, adding channelId to the shared context for
            // this event only.
            AnalyticsTracker.trackEvent("click_join", mapOf("channelId" to "reward_patch_articlelist") + umsContext)
            // The callback runs before the dismiss, while the dialog is still showing.
            confirmCallback()
            dismissIfShowing()
        }
        findViewById<TextView>(R.id.tv_never_show).setOnClickListener {
            AnalyticsTracker.trackEvent("click_noshow", umsContext)
            noShowCallback()
            dismissIfShowing()
        }
        findViewById<ImageButton>(R.id.img_btn_close).setOnClickListener {
            AnalyticsTracker.trackEvent("click_close", umsContext)
            dismissIfShowing()
        }
    }

    private fun dismissIfShowing() {
        // Avoids dismissing when the activity is finishing or the dialog is already gone.
        if (!activity.isFinishing && isShowing) {
            dismiss()
        }
    }

    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("click_popup_back", umsContext)
        // The super call cancels the dialog, since setCancelable(true) is set in onCreate.
        super.onBackPressed()
    }

    companion object {
        private val umsContext = mapOf("category" to "component", "page_name" to "reward_patch_popup")
    }
}
