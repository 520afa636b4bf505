/*
 * On click, marks the view as activated and opens the plus settings dialog, seeded with the
 * activity's plus flag and the book page type. The dialog is stored on the activity; its result
 * restarts reading, and ResetActivatedAction clears the activated state again.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.utils.IPlusSettingsUtils

class PlusSettingClickListener(
    val activity: BookReadActivity,
    val launchParameter: BookReadActivity.LaunchParameter,
    val manager: TetrisManager,
    val catalog: BookCatalogRspModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        v.isActivated = true

        activity.settingsDialog = IPlusSettingsUtils.showSettingsDialog(activity,
                IPlusSettingsUtils.IPlusSettingModel(activity.isPlusEnabled, IPlusSettingsUtils.PageType.BOOK),
                PlusSettingResultCallback(this),
                ResetActivatedAction(v)
        )
    }
}
