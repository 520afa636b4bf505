/*
 * Receives a study result under a progress indicator, marks the study activity ready and fetches
 * check-in metadata for the current reading. The follow-up result picks one of two paths: check in
 * and at once share a webpage to the WeChat timeline, or open the check-in screen with the share
 * link and the result's texts. Both paths invoke the onFinished callback after handing off their
 * work.
 */
package com.liulishuo.vira.study.ui

import android.content.Context
import android.net.Uri
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.share.WeChatShare
import com.liulishuo.share.model.ShareContentWebpage
import com.liulishuo.share.wechat.WechatShare
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.StudyResult2
import com.liulishuo.vira.study.helper.StudyResult
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline

class CheckInSubscriber(
    private val activity: StudyActivity,
    private val onFinished: () -> Unit,
    private val item: ReadingItemModel,
    context: Context
) : ProgressSubscriber<StudyResult>(context) {

    override fun onNext(result: StudyResult?) {
        onStudyResult(result)
    }

    /**
     * Expects the result to be StudyResult.CanCheckIn, since the cast below fails on any other
     * value; the metadata lookup uses the activity's readingItemModel id, not this subscriber's
     * item.
     */
    private fun onStudyResult(result: StudyResult?) {
        super.onNext(result)
        // Set before the metadata request starts, whatever its outcome.
        activity.studyReady = true

        CheckInHelper.fetchCheckInMeta(
            activity,
            result as StudyResult.CanCheckIn,
            activity.readingItemModel.id
        ) { shareViaLink, studyResultPost ->
            when (studyResultPost) {
                is StudyResult2.OnlyShare -> activity.addSubscription(
                    CheckInHelper.checkIn(activity, result.item) {
                        // Inside the checkIn callback, the page is sent to the WeChat timeline
                        // scene with the link's title, URL and image and a shared description
                        // string.
                        WeChatShare.getInstance().getWxApi(activity).let { api ->
                            WechatShare(activity, api)
                        }.share(
                            ShareContentWebpage(
                                shareViaLink.title,
                                ContextHolder.getString(R.string.share_common_content),
                                shareViaLink.link,
                                shareViaLink.image
                            ),
                            WXSceneTimeline
                        )

                        // Logs the template index as a string and the host parsed from the share
                        // link; a link with no host logs a null domain.
                        activity.doUmsAction(
                            "click_link_checkin",
                            UmsKeyValue("template_index", "${shareViaLink.index}"),
                            UmsKeyValue("domain", Uri.parse(shareViaLink.link).host)
                        )

                        // Kept on the activity so the activity can read which link was shared.
                        activity.shareViaLink = shareViaLink
                        onFinished.invoke()
                        SceneAwarenessShareHelper.saveUserSceneQrcode(
                            UserHelper.login,
                            SceneAwarenessShareHelper.Scene.WK_SHARE
                        )
                        // The success toast is deferred to a re-entry task instead of being shown
                        // immediately.
                        activity.addReenterTask {
                            activity.showToast(R.string.study_check_in_success)
                        }
                        // Marks a check-in as pending once the share and logging are under way.
                        activity.checkInPending = true
                    }
                )

                is StudyResult2.CanCheckIn,
                is StudyResult2.Invalid -> {
                    // The other results open CheckInActivity with the poster's path and background
                    // instead of sharing directly.
                    CheckInActivity.CheckInLauncher.start(
                        activity,
                        item,
                        shareViaLink,
                        studyResultPost.primaryText,
                        studyResultPost.secondaryText
                    )

                    // Called right after the launch, as the share path does after its work.
                    onFinished.invoke()
                }
            }
        }
    }
}
