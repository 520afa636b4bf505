/*
 * Builds a full-screen, bottom-anchored dialog that asks the user to turn teenager mode on or off.
 * onCreateDialog inflates the layout, colours it for dark or light mode and wires both choices.
 * Each choice stores the current time under the same user-specific key, tracks the selection and
 * dismisses the dialog. The on choice is delegated to EnableModeListener, which also shows a
 * toast.
 */
package com.liulishuo.vira.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.liulishuo.net.storage.KeyValueStore
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.R
import kotlinx.android.synthetic.main.dialog_teenager_mode.view.*

class TeenagerModeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val userId = UserHelper.userId
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps do not close it, so the user has to pick one of the two options.
        dialog.setCanceledOnTouchOutside(false)
        //加载布局
        val contentView = LayoutInflater.from(dialog.context).inflate(
            R.layout.dialog_teenager_mode,
            null,
            false
        )
        dialog.setContentView(contentView)
        val isDarkMode = DarkModeUtil.isDarkModeOn
        // Dark mode is read once above; the background and both text colours follow it.
        contentView.findViewById<View>(R.id.llContent).background = resources.getDrawable(
            if (isDarkMode) R.drawable.bg_pure_black_radius_20dp_top_only
            else R.drawable.bg_pure_white_radius_20dp_top_only
        )
        contentView.tvDesc.setTextColor(
            resources.getColor(
                if (isDarkMode) R.color.text_secondary_dark
                else R.color.text_secondary_light
            )
        )
        contentView.tvTitle.setTextColor(
            resources.getColor(
                if (isDarkMode) R.color.white
                else R.color.black
            )
        )

        contentView.tvOnMode.setOnClickListener(EnableModeListener(dialog, this, userId))

        contentView.tvOffMode.setOnClickListener {
            // If userId is null, string concatenation puts the text "null" into the key.
            KeyValueStore.getInstance().put("" + userId + "_sp_vira_show_teenager_dialog_time", System.currentTimeMillis())
            AnalyticsTracker.trackEvent("teenager_mode_select", mapOf("value" to "off"))
            dismissAllowingStateLoss()
        }

        val window = dialog.window
        if (window != null) {
            window.apply {
                // Removing the padding, filling the window and making its background transparent
                // leaves only the layout's top-rounded content visible at the bottom.
                decorView.setPadding(0, 0, 0, 0)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
