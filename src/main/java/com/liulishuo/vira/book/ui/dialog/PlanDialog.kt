/*
 * A full-screen dialog with two buttons, whose texts and analytics events depend on planType. MAKE
 * asks the user to make a plan, and any other type asks the user to enter one. The view is filled
 * in onCreate after setContentView, because the synthetic view references need the content to be
 * set first. Each button logs its event and then passes the dialog to its callback, or dismisses
 * the dialog when no callback was given. A supplied callback must therefore dismiss the dialog
 * itself if it should close.
 */
package com.liulishuo.vira.book.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.dialog.FullScreenDialog
import com.liulishuo.vira.book.R
import kotlinx.android.synthetic.main.dialog_plan.*

class PlanDialog(
    activity: Activity,
    private val planType: PlanType,
    private val primaryCallback: ((Dialog) -> Unit)? = null,
    private val secondaryCallback: ((Dialog) -> Unit)? = null
) : FullScreenDialog(activity) {

    companion object {
        /**
         * Every event in both branches is sent with these same fixed params.
         */
        private val analyticsParams = mapOf(
            "category" to "book",
            "page_name" to "book_introduction"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_plan)
        initView()
    }

    private fun initView() {
        when (planType) {
            PlanType.MAKE -> {
                AnalyticsTracker.trackEvent("show_make_plan", analyticsParams)
                // Only the MAKE branch records that its dialog was shown; the enter branch writes
                // no flag.
                UserPreferences.getInstance().putBoolean("sp.user.showed.make.plan.dialog", true)
                mTvTitle.text = ContextHolder.getString(R.string.book_plan_make_title)
                mTvContent.text = ContextHolder.getString(R.string.book_plan_make_content)
                mBtnSuccess.text = ContextHolder.getString(R.string.book_plan_make_success)
                mBtnCancel.text = ContextHolder.getString(R.string.book_plan_make_cancel)
                mBtnSuccess.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_make_plan", analyticsParams)
                    // dismiss runs only when the callback is null, because invoking a real
                    // callback yields Unit, which is not null.
                    primaryCallback?.invoke(this) ?: dismiss()
                }
                mBtnCancel.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_continue_read", analyticsParams)
                    secondaryCallback?.invoke(this) ?: dismiss()
                }
            }
            else -> {
                // No shown flag is written on this path, unlike MAKE.
                AnalyticsTracker.trackEvent("show_enter_plan", analyticsParams)
                mTvTitle.text = ContextHolder.getString(R.string.book_plan_enter_title)
                mTvContent.text = ContextHolder.getString(R.string.book_plan_enter_content)
                mBtnSuccess.text = ContextHolder.getString(R.string.book_plan_enter_confirm)
                mBtnCancel.text = ContextHolder.getString(R.string.book_plan_enter_cancel)
                mBtnSuccess.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_enter_confirm", analyticsParams)
                    primaryCallback?.invoke(this) ?: dismiss()
                }
                mBtnCancel.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_enter_cancel", analyticsParams)
                    secondaryCallback?.invoke(this) ?: dismiss()
                }
            }
        }
    }
}
