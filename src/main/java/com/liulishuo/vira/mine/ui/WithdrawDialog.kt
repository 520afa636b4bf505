/*
 * Shows a full-screen withdraw dialog whose layout and text come from a `WithdrawDialogModel`.
 * `onCreate` sets the frame layout and then fills it according to the model's type. The NORMAL
 * type shows the content panel with a 40 dp avatar and two buttons. The FAIL type shows the
 * failure panel with a 26 dp avatar and only the positive button, which gets its own label. Any
 * other type leaves the layout as inflated. Each button hands the dialog to the model's listener
 * when one is set, so the listener decides whether to close it.
 */
package com.liulishuo.vira.mine.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.liulishuo.model.mine.WithdrawDialogModel
import com.liulishuo.model.mine.WithdrawType
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.dialog.FullScreenDialog
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.vira.mine.R
import com.makeramen.roundedimageview.RoundedImageView

class WithdrawDialog(
    private val activity: Activity,
    private val dialogModel: WithdrawDialogModel
) : FullScreenDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before `initView`, because every `findViewById` there looks inside this
        // layout.
        setContentView(R.layout.dialog_withdraw_frame)

        initView()
    }

    private fun initView() {
        // The two branches toggle the same pair of panels in opposite ways. Only one of content or
        // failure is visible at a time.
        when (dialogModel.type) {
            WithdrawType.NORMAL -> {
                findViewById<View>(R.id.withdraw_content).visibility = View.VISIBLE
                findViewById<View>(R.id.withdraw_fail).visibility = View.GONE

                findViewById<TextView>(R.id.tv_withdraw_title).setText(R.string.mine_withdraw_dialog_title)
                ImageLoading.loadAvatar(findViewById<RoundedImageView>(R.id.img_withdraw_avatar), dialogModel.imgUrl)
                    .size(UiUtils.dpToPxInt(40))
                    .attach()
                findViewById<TextView>(R.id.tv_withdraw_desc).text = dialogModel.nickname

                // 没有设置监听时直接关闭弹窗
                findViewById<Button>(R.id.btn_withdraw_neg).setOnClickListener {
                    // The dialog itself is passed to the listener, so the caller can dismiss it or
                    // keep it open.
                    dialogModel.negButtonListener?.invoke(this) ?: dismiss()
                }

                findViewById<Button>(R.id.btn_withdraw_pos).setOnClickListener {
                    dialogModel.posButtonListener?.invoke(this) ?: dismiss()
                }
            }
            WithdrawType.FAIL -> {
                findViewById<View>(R.id.withdraw_content).visibility = View.GONE
                findViewById<View>(R.id.withdraw_fail).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_withdraw_title).setText(R.string.mine_withdraw_dialog_title_fail)
                ImageLoading.loadAvatar(findViewById<RoundedImageView>(R.id.img_withdraw_fail_avatar), dialogModel.imgUrl)
                    .size(UiUtils.dpToPxInt(26))
                    .attach()
                findViewById<TextView>(R.id.tv_withdraw_fail_nick).text = dialogModel.nickname

                // The failure state offers only one action, so the negative button is removed
                // instead of being rewired.
                findViewById<Button>(R.id.btn_withdraw_neg).visibility = View.GONE
                findViewById<Button>(R.id.btn_withdraw_pos).setText(R.string.mine_withdraw_dialog_fail_pos)
                findViewById<Button>(R.id.btn_withdraw_pos).setOnClickListener {
                    dialogModel.posButtonListener?.invoke(this) ?: dismiss()
                }
            }
            else -> {
            }
        }
    }
}
