/*
 * Tells the user how many trial days remain. When trialModel.showProm is true, it also offers a
 * button that opens the purchase page for the course. Either button dismisses the dialog, and
 * dismissCallback runs on every dismissal.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.dialog.BlurBackgroundDialog
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.model.DialogPromTrialModel

class PromTrialDialog(private val activity: Activity,
                      private val trialModel: DialogPromTrialModel,
                      private val dismissCallback: () -> Unit) : BlurBackgroundDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_prom_trial)
        initView()
    }

    companion object

    private fun initView() {
        val umsContext = mapOf("category" to "component", "page_name" to "course_trialdays")
        AnalyticsTracker.trackEventWithLabel("course_trialdays", "component")
        // Formats remainDays into the string resource.
        val daysText = ContextHolder.getString(R.string.today_out_prom_trial_days, trialModel.remainDays)
        val tvTrialDays = findViewById<TextView>(R.id.tv_trial_days)
        tvTrialDays.text = daysText
        // With the buy button shown, the trial button takes a gray outline as the secondary
        // choice; without it, the trial button takes the yellow style as the only choice.
        if (trialModel.showProm) {
            findViewById<Button>(R.id.btn_prom).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_trial).setBackgroundResource(R.drawable.selector_btn_gray_stroke_radius_22dp)
        } else {
            findViewById<Button>(R.id.btn_prom).visibility = View.GONE
            findViewById<Button>(R.id.btn_trial).setBackgroundResource(R.drawable.selector_btn_vira_yellow_radius_22dp)
        }
        findViewById<Button>(R.id.btn_prom).setOnClickListener {
            AnalyticsTracker.trackEvent("click_go_buy_course", umsContext)
            // Opens the goods page for goodsUid from this activity, passing "zwmfsy" as given.
            SchemeDispatcher.openGoodsWebPage(trialModel.goodsUid, activity, "zwmfsy")
            dismiss()
        }
        findViewById<Button>(R.id.btn_trial).setOnClickListener {
            AnalyticsTracker.trackEvent("click_continue_try", umsContext)
            dismiss()
        }
        // Also fires for a back-key dismissal, not only for the two buttons.
        setOnDismissListener { dismissCallback() }
    }
}
