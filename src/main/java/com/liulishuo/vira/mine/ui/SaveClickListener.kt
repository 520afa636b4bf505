/*
 * Saves a nickname from NicknameSettingActivity: it strips all spaces, checks the display width
 * and sends a profile update that sets only the nickname. On success it updates the stored
 * profile, returns the nickname as RESULT_OK data and finishes the activity.
 */
package com.liulishuo.vira.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.utils.StringWidthUtil
import com.liulishuo.vira.mine.R
import kotlinx.android.synthetic.main.activity_nickname_setting.*
import rx.android.schedulers.AndroidSchedulers

class SaveClickListener(private val activity: NicknameSettingActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.doUmsAction("click_save")

        // All spaces are removed, so "a b" is both checked and saved as "ab".
        val nickname = activity.et_nickname.text.toString().replace(" ".toRegex(), "")

        val length = StringWidthUtil.measureDisplayWidth(nickname)

        // Only nicknames measuring 1 to 24 are accepted
        if (1 > length || 24 < length) {
            activity.showToast(R.string.mine_nick_name_limit)
            return
        }

        val subscription = PluginRegistry2.getMinePlugin()
            .updateUserProfile(nickname, null, null, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressSubscriber<CommonResponseModel>(activity) {
                override fun onNext(response: CommonResponseModel) {
                    handleResponse(response)
                }

                private fun handleResponse(response: CommonResponseModel) {
                    super.onNext(response)
                    if (response.success) {
                        UserHelper.updateProfile(nickname)
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra("extra_key_nickname", nickname)
                        )
                        activity.finish()
                        return
                    }
                    // On failure the screen stays open and shows the server message, or the
                    // default failure text when that message is null.
                    activity.showToast(response.errorMsg ?: activity.getString(R.string.mine_modify_nick_name_failed))
                }
            })

        activity.addSubscription(subscription)
    }
}
