package com.liulishuo.vira.book.ui

import android.view.View
import com.liulishuo.center.share.ShareDialog
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.SingleModalObservable
import kotlin.Pair

class ShareClickListener(
    private val activity: BookReadingPlanActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val book_id = activity.viewModel.bookId
        val chapter_id = activity.viewModel.getChapterId()
        // Missing ids are sent as empty strings. The same map later gains template and url, so
        // channel events carry those keys too.
        val extraParams = hashMapOf("book_id" to (book_id ?: ""), "chapter_id" to (chapter_id ?: ""))
        activity.doUmsAction("click_share", extraParams)
        val disposable = activity.viewModel.getPlanShareData()
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object :
                SingleModalObservable<Pair<ShareContent, String>>(activity) {
                override fun onSuccess(t: Pair<ShareContent, String>) {
                    super.onSuccess(t)
                    ShareDialog.createWithContent(
                        activity = activity,
                        title = "分享文章",
                        shareContent = t.first
                    ) {
                        // Mutates the shared map on every channel pick.
                        extraParams["template"] = t.second
                        extraParams["url"] = t.first.shareUrl
                        // Only the friends and moments channels are logged. Every pick still saves
                        // the scene QR code below.
                        when (it) {
                            ShareChannel.PL_FRIENDS -> activity.doUmsAction(
                                "click_share_to_friends",
                                extraParams
                            )
                            ShareChannel.PL_CIRCLE -> activity.doUmsAction(
                                "click_share_to_moments",
                                extraParams
                            )
                        }
                        SceneAwarenessShareHelper.saveUserSceneQrcode(
                            UserHelper.login, SceneAwarenessShareHelper.Scene.SP_SHARE
                        )
                    }.show()
                    // Pauses playback as soon as the dialog is shown, whatever the user picks.
                    activity.musicController?.pause()
                }
            })
        // Subscription is filed under the activity's tag in the default bag.
        DisposeBag.shared.add(disposable, "BookReadingPlanActivity")
    }
}
