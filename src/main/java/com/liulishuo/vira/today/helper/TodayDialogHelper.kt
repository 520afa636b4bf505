/*
 * Shows the today screen's dialogs: user agreement, home pop-up, trial promotion, today article
 * and supplementary-card confirmation. Every method except showConfirm first calls
 * SupplementaryCardHelper.markPopupShown before showing anything. So the first four paths count as
 * a shown popup, and the supplementary-card dialog does not.
 */
package com.liulishuo.vira.today.helper

import android.app.Activity
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.PopUpModel
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.ui.dialogs.HomePopupDialog
import com.liulishuo.vira.today.ui.dialogs.PromTrialDialog
import com.liulishuo.vira.today.ui.dialogs.SupplementaryCardDialog

object TodayDialogHelper {
    var agreed = true

    fun showUserAgreement(activity: BaseActivity, agreeCallback: () -> Unit) {
        SupplementaryCardHelper.markPopupShown()
        // Accepting dismisses the dialog before running agreeCallback. Declining dismisses it and
        // then exits with status -1, so no callback runs.
        PluginRegistry2.getAppPlugin().showConfirmDialog(activity, R.string.today_user_agreement_hint,
                R.string.today_user_agreement_desc, R.string.today_user_agreement_positive, {
            it.dismiss()
            agreeCallback()
        }, {
            it.dismiss()
            // declining the agreement closes the app
            System.exit(-1)
        })
    }

    fun showPopUp(activity: Activity, popUpModel: PopUpModel, dismissCallback: () -> Unit) {
        SupplementaryCardHelper.markPopupShown()
        HomePopupDialog(activity = activity,
                popUpModel = popUpModel,
                dismissCallback = {
                    dismissCallback()
                }).show()
    }

    fun showPromTrial(activity: Activity, dialogPromTrialModel: DialogPromTrialModel, dismissCallback: () -> Unit) {
        SupplementaryCardHelper.markPopupShown()
        PromTrialDialog(activity, dialogPromTrialModel, dismissCallback).show()
    }

    fun showPlugin(activity: Activity, id: Long, map: Map<String, String>) {
        SupplementaryCardHelper.markPopupShown()
        // Instead of building a local dialog, this opens the article with this id through the
        // today plugin and passes map along unchanged.
        PluginRegistry2.getTodayPlugin().openTodayArticle(activity, id, map)
    }

    fun showConfirm(activity: Activity, confirmCallback: () -> Unit, noShowCallback: () -> Unit) {
        // Unlike the other entry points, this one does not call markPopupShown, and it hands both
        // callbacks straight to the dialog.
        SupplementaryCardDialog(activity, confirmCallback, noShowCallback).show()
    }
}
