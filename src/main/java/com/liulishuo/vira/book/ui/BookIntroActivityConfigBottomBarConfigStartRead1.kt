/*
 * Turns the bottom loading button into a start-reading button and decides, on each click, whether
 * to show a plan dialog or start reading at once. A non-empty resourceIdList means the choice
 * depends on whether bookId is in it. An empty list means a logged-in user without the preference
 * flag is first offered to make a plan. Every path that skips a dialog, or that the user takes out
 * of one, goes through BookIntroActivity.runStartReading.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.ui.widget.LoadingButtonView
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.ui.dialog.PlanDialog
import com.liulishuo.vira.book.ui.dialog.PlanType
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.utils.Router

internal class BookIntroActivityConfigBottomBarConfigStartRead1(private val activity: BookIntroActivity, private val resourceIdList: List<String?>, private val bookId: String, private val brief: BookBriefModel) : () -> Unit {
    override fun invoke() {
        val text = activity.findViewById<LoadingButtonView>(R.id.loading_button_view)
        text.setText(activity.getString(R.string.book_start_reading))

        val startReading = activity.findViewById<LoadingButtonView>(R.id.loading_button_view)
        startReading.setOnClickListener {

            activity.doUmsAction("start_book_reading")

            // With a non-empty list, a bookId already in it opens the ENTER dialog, and any other
            // bookId starts reading directly.
            if (resourceIdList.isNotEmpty()) {
                if (resourceIdList.contains(bookId)) {
                    val enterDialog = PlanDialog(activity, PlanType.ENTER, { dialog ->
                        PluginRegistry2.getAppPlugin().openHomeTab(activity, HomeTabType.PLAN)
                        dialog.dismiss()

                        // After switching to the plan tab, finishing removes this intro screen so
                        // back does not return to it.
                        activity.finish()
                    })
                    enterDialog.show()
                } else {
                    BookIntroActivity.runStartReading(activity, bookId, brief)
                }
            } else {
                // offer to make a plan before reading
                if (ProviderLocator.app.isLoggedIn() && !UserPreferences.getInstance().getBoolean("sp.user.showed.make.plan.dialog")) {
                    // The first action goes to plan creation and the second starts reading. Both
                    // dismiss the dialog.
                    val makeDialog = PlanDialog(activity, PlanType.MAKE, { dialog ->
                        Router.navigate(activity, "/plan/create")
                        dialog.dismiss()
                    }, { dialog ->
                        BookIntroActivity.runStartReading(activity, bookId, brief)
                        dialog.dismiss()
                    })
                    makeDialog.show()
                } else {
                    BookIntroActivity.runStartReading(activity, bookId, brief)
                }
            }
        }
    }
}
