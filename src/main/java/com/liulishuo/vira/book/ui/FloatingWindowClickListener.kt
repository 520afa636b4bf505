/*
 * Opens the settings dialog from the plan page's floating-window button after logging a click
 * event, and stores the dialog on the activity. When the dialog's callback fires, loading restarts
 * with a fresh SettingStateListener if the setting is now enabled; otherwise the vocabulary test
 * hint is shown.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import com.liulishuo.vira.book.utils.IPlusSettingsUtils

class FloatingWindowClickListener(
    private val activity: BookReadingPlanActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.doUmsAction("setting_floating_window")
        activity.settingsDialog =
            IPlusSettingsUtils.showSettingsDialog(activity,
                    IPlusSettingsUtils.IPlusSettingModel(
                        activity.checkAndMarkGuide(), IPlusSettingsUtils.PageType.PLAN_BOOK),
                { snapshot ->
                    if (IPlusSettingsUtils.isIPlusEnabled()) {
                        activity.startLoad(activity.SettingStateListener())
                    } else {
                        activity.showVocabularyTestHint()
                    }
                },
                {
                }
            )
    }
}
