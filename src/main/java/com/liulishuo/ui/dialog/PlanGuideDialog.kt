/*
 * Shows a guide sheet at the bottom of the screen for one study-plan guide type, setting its title
 * and body from that type. It logs analytics when created and when its button is tapped. onCreate
 * sets the layout before the setup methods, which look up views in it. Tapping the button stores a
 * true flag in shared preferences under the type's name, then calls the optional callback and
 * dismisses. Cancelling instead finishes the host activity.
 */
package com.liulishuo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.Resources2

class PlanGuideDialog(private val planGuideInfo: PlanGuideInfo, val activity: androidx.fragment.app.FragmentActivity, private val dismissCallback: (() -> Unit)? = null) : Dialog(activity, Resources2.Style.dialog_theme) {

    companion object {
        private val TAG = "PlanGuideDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Resources2.Layout2.dialog_plan_guide)

        setupWindow()
        setupTitleText()
        setupKnowButton()

        // Sent on each onCreate, so once for each time the dialog is created.
        logStudyPlanEvent(planGuideInfo.studyPlanGuideDot,"show_study_plan_guide")
    }

    private fun logStudyPlanEvent(studyPlanGuideDot: StudyPlanGuideDot,eventName:String){
        // Page name and category are always sent. Each dot field is added as a string only when it
        // is non-null, so missing ids are left out of the event rather than sent as "null".
        val hashMap = mutableMapOf<String,String>()
            hashMap["page_name"] = "study_plan_guide_page"
            hashMap["category"] = "study_plan"
            studyPlanGuideDot.taskSetId?.run {
                hashMap["task_set_id"] = this.toString()
            }
            studyPlanGuideDot.taskType?.run {
                hashMap["task_type"] = this.toString()
            }
            studyPlanGuideDot.subtaskId?.run {
                hashMap["subtask_id"] = this.toString()
            }
            studyPlanGuideDot.subtaskType?.run {
                hashMap["subtask_type"] = this.toString()
            }
            AnalyticsTracker.trackEvent(eventName, hashMap)
    }


    private fun setupKnowButton() {
        findViewById<Button>(Resources2.Id.know_btn).setOnClickListener {
            // The key is the enum constant's name, so each guide type has one flag, shared by
            // every dialog of that type.
            SharedPrefs.getInstance().putBoolean(planGuideInfo.planGuideType.name, true)
            logStudyPlanEvent(planGuideInfo.studyPlanGuideDot,"click_got_it")
            dismissAndNotify()
        }
    }

    private fun setupTitleText() {
        // Both start empty, so a guide type with no branch below leaves both text views blank.
        var titleString = ""
        var contentString = ""
        when (planGuideInfo.planGuideType) {
            PlanGuideType.INTENSIVE_WORDS_LEARN -> {
                titleString = ContextHolder.getString(Resources2.Strings.depth_words_learn_title)
                contentString = ContextHolder.getString(Resources2.Strings.depth_words_learn_content)
            }
            PlanGuideType.INTENSIVE_ORIGIN -> {
                titleString = ContextHolder.getString(Resources2.Strings.depth_origin_title)
                contentString = ContextHolder.getString(Resources2.Strings.depth_origin_content)
            }
            PlanGuideType.INTENSIVE_EXPLAIN -> {
                titleString = ContextHolder.getString(Resources2.Strings.depth_explain_title)
                contentString = ContextHolder.getString(Resources2.Strings.depth_explain_content)
            }
            PlanGuideType.INTENSIVE_SPECIAL -> {
                titleString = ContextHolder.getString(Resources2.Strings.depth_special_title)
                contentString = ContextHolder.getString(Resources2.Strings.depth_special_content)
            }
            PlanGuideType.EXTENSIVE_ORIGIN -> {
                titleString = ContextHolder.getString(Resources2.Strings.extensive_origin_title)
                contentString = ContextHolder.getString(Resources2.Strings.extensive_origin_content)
            }
            PlanGuideType.REVIEW_WORDS -> {
                titleString = ContextHolder.getString(Resources2.Strings.review_words_title)
                contentString = ContextHolder.getString(Resources2.Strings.review_words_content)
            }
        }
        findViewById<TextView>(Resources2.Id.plan_title_txt).text = titleString
        findViewById<TextView>(Resources2.Id.plan_title_content).text = contentString
    }

    private fun setupWindow() {
        // Touching outside does nothing, so only a cancel such as the back key reaches the
        // listener, which closes the whole activity.
        setCanceledOnTouchOutside(false)
        setOnCancelListener { activity.finish() }
        window?.apply {
            setWindowAnimations(Resources2.Style.bottom_top_aniamtion)
            // The window sits at the bottom at full width and content height. Clearing the decor
            // view's padding removes any inset the theme gives it, so the sheet reaches the screen
            // edges.
            attributes.gravity = Gravity.BOTTOM
            attributes.width = LayoutParams.MATCH_PARENT
            attributes.height = LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
        }
    }

    private fun dismissAndNotify() {
        // Nothing happens once the activity is finishing. Otherwise the check and the dismiss run
        // on the UI thread.
        if (!activity.isFinishing) {
            activity.runOnUiThread {
                if (this.isShowing) {
                    // The callback runs before dismiss and only while the dialog is showing, so a
                    // call made after the dialog has closed does nothing.
                    dismissCallback?.invoke()
                    dismiss()
                }
            }
        }
    }
}
