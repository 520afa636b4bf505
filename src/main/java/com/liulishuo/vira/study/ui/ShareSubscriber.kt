/*
 * Shows a share dialog once share content arrives, with progress handling inherited from
 * ProgressSubscriber. When the dialog's callback fires, it marks the activity ready for study,
 * runs the caller's onShared action and saves the user's share-scene QR code for WK_SHARE.
 */
package com.liulishuo.vira.study.ui

import android.content.Context
import com.liulishuo.center.share.ShareDialog
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.net.user.UserHelper
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.study.R

internal class ShareSubscriber(private val activity: StudyActivity,
                               private val onShared: () -> Unit,
                               context: Context) : ProgressSubscriber<ShareContent>(context) {

    override fun onNext(shareContent: ShareContent) {
        showShareDialog(shareContent)
    }

    fun showShareDialog(shareContent: ShareContent) {
        // super.onNext runs ProgressSubscriber's own handling of the item before the dialog is
        // built.
        super.onNext(shareContent)
        val title = activity.getString(R.string.study_share_article)
        ShareDialog.createWithContent(activity, title, shareContent
        ) { _ ->
            activity.studyReady = true
            onShared()
            SceneAwarenessShareHelper.saveUserSceneQrcode(UserHelper.login,
                    SceneAwarenessShareHelper.Scene.WK_SHARE)
            Unit
        }.show()
    }
}
