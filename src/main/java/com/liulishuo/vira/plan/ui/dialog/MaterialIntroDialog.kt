/*
 * Shows a bottom-sheet dialog describing a study material: its cover, titles, author, vocabulary
 * range and synopsis. onCreate sets the content view before it configures the window and binds the
 * views, because the synthetic view lookups need the layout in place. When pass-through plan
 * metadata is given, an exchange button is shown. Clicking it logs an event, opens the
 * book-selection web page through the router and closes the dialog. Without that metadata the
 * button is hidden.
 */
package com.liulishuo.vira.plan.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.liulishuo.model.plan.MaterialBriefModel
import com.liulishuo.model.plan.MaterialPassThroughMeta
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.Resources2
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.vira.plan.R
import com.liulishuo.vira.utils.Router
import kotlinx.android.synthetic.main.dialog_material_intro.*

internal class MaterialIntroDialog(
    private val activity: Activity,
    private val material: MaterialBriefModel,
    private val planEntry: MaterialPassThroughMeta?
) : Dialog(activity, R.style.dialog_theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_material_intro)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setupWindow()
        initView()
    }

    private fun setupWindow() {
        window?.let {
            it.setWindowAnimations(Resources2.Style.bottom_top_aniamtion)

            it.attributes.gravity = Gravity.BOTTOM
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            // Anchors the window to the bottom at full width and 60% of the screen height; a
            // 2000px screen gives a 1200px tall sheet.
            it.attributes.height = (ViewUtil.getScreenHeight() * 0.6).toInt()
            it.decorView.setPadding(0, 0, 0, 0)
        }
    }

    private fun initView() {
        material.apply {
            PicassoImageLoader.load(ImageInfo(activity, coverUrl, UiUtils.dpToPxInt(90), UiUtils.dpToPxInt(2),
                UiUtils.dpToPxInt(1), mIvCoverUrl))
            mTvEngTitle.text = engTitle
            mTvTitle.text = title
            mTvAuthorName.text = authorName
            // A null tag falls back to an empty string.
            mTvSuitableVocabularyTitle.text =
                ContextHolder.getString(R.string.plan_suitable_vocabulary, materialTag ?: "")
            // A maximum of 28000 or more uses the template that takes only the minimum, so a range
            // of 5000 to 30000 shows just 5000; below 28000 both bounds are shown.
            mTvSuitableVocabulary.text = if (maxVocabulary >= 28000) {
                ContextHolder.getString(R.string.plan_voc_template_two, minVocabulary)
            } else {
                ContextHolder.getString(R.string.plan_voc_template_one, minVocabulary, maxVocabulary)
            }
            mTvSynopsis.text = summary
        }

        mTvCancel.setOnClickListener {
            dismissIfShowing()
        }

        planEntry?.apply {
            val map = mapOf(
                "category" to "study_plan",
                "page_name" to "plan_material_intro",
                "title" to material.title
            )
            mTvExchange.setOnClickListener {
                AnalyticsTracker.trackEvent("click_change", map)
                val params = mapOf(
                    "url" to LMAppConfig.ServiceUrls.getStudyPlanBookSelectUrl(mode, userPlanId, entry)
                )
                Router.navigate(activity, "/fweb/open_webview_url", params)
                dismissIfShowing()
            }
            mTvExchange.visibility = View.VISIBLE
        } ?: let {
            mTvExchange.visibility = View.GONE
        }
    }

    // Skips dismissal while the activity is finishing or the dialog is already hidden, so the
    // cancel and exchange clicks can both call it without checking state first.
    private fun dismissIfShowing() {
        if (!activity.isFinishing && isShowing) {
            dismiss()
        }
    }
}
