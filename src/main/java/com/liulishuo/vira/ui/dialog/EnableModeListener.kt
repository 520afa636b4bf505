/*
 * Handles the tap that turns teenager mode on. It shows a toast, stores the current time under a
 * key built from the user id, tracks the choice and closes the owning dialog fragment.
 */
package com.liulishuo.vira.ui.dialog

import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.liulishuo.net.storage.KeyValueStore
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.toast.ToastUtil

internal class EnableModeListener(
    private val dialog: Dialog,
    private val teenagerModeDialog: TeenagerModeDialog,
    private val userId: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtil.showToast(dialog.context, "青少年模式已开启", Toast.LENGTH_SHORT)
        KeyValueStore.getInstance().put("" + userId + "_sp_vira_show_teenager_dialog_time", System.currentTimeMillis())
        AnalyticsTracker.trackEvent("teenager_mode_select", mapOf("value" to "on"))
        teenagerModeDialog.dismissAllowingStateLoss()
    }

}
