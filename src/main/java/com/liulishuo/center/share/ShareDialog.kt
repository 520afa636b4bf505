/*
 * Shows a full-screen share dialog with two WeChat options and a cancel button. Each companion
 * factory fills exactly one of shareContent or shareConfig; onCreate dismisses at once if both are
 * null, and with a config it hides each option whose channel entry is null. A tap goes through
 * shareToChannel, which first reports the channel to channelCallback, then either shares the fixed
 * content at once or waits for the config to emit content for that channel, dismissing the dialog
 * after handing the content to ShareHelper.
 */
package com.liulishuo.center.share

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.liulishuo.center.R
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareConfigV2_1Model
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.utlities.ShareHelper
import com.liulishuo.logging.Logger
import com.liulishuo.share.util.ShareListener
import com.liulishuo.ui.dialog.FullScreenDialog
import com.liulishuo.ui.observer.DefaultSubscriber
import kotlinx.android.synthetic.main.dialog_vira_share.*

class ShareDialog private constructor(activity: Activity,
                                      private val title: String,
                                      private val shareContent: ShareContent?,
                                      private val shareConfig: ShareConfigV2_1Model?,
                                      private val map: Map<String, String>?,
                                      private val shareListener: ShareListener?,
                                      private val channelCallback: (
                                      (shareChannel: ShareChannel) -> Unit)?)
    : FullScreenDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This check runs before setContentView, so on this path none of the synthetic views are
        // touched.
        if (shareContent == null && shareConfig == null) {
            Logger.logError(this, "empty share content, couldn't show share dialog")
            dismiss()
            return
        }
        setContentView(R.layout.dialog_vira_share)

        tv_title.text = title
        // With fixed content both options stay as laid out; with a config, e.g. wxTimeline set and
        // wxFriend null, only the circle option stays visible.
        if (shareConfig != null) {
            ll_share_wechat_circle.visibility =
                    if (shareConfig.channels.wxTimeline != null)
                        View.VISIBLE
                    else View.GONE
            ll_share_wechat_friends.visibility =
                    if (shareConfig.channels.wxFriend != null)
                        View.VISIBLE
                    else View.GONE
        }
        ll_share_wechat_circle.setOnClickListener {
            shareToChannel(ShareChannel.PL_CIRCLE)
        }
        ll_share_wechat_friends.setOnClickListener {
            shareToChannel(ShareChannel.PL_FRIENDS)
        }
        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    private fun shareToChannel(channel: ShareChannel) {
        // The callback runs on every tap, before any content is ready and whether or not sharing
        // then happens.
        channelCallback?.invoke(channel)
        if (shareContent != null) {
            ShareHelper.shareToChannel(context, shareContent, channel, shareListener)
            dismiss()
        } else if (shareConfig != null) {
            // The dialog stays open until content arrives; only onNext is overridden here, so
            // dismissing depends on the config emitting a value.
            shareConfig.getShareContent(channel)
                    .subscribe(object : DefaultSubscriber<ShareContent>() {
                        override fun onNext(t: ShareContent) {
                            super.onNext(t)
                            ShareHelper.shareToChannel(context, t, channel, shareListener)
                            dismiss()
                        }
                    })
        } else {
            // Both sources being null cannot come from the factories, since each one takes a
            // non-null source.
            dismiss()
        }
    }

    companion object {
        fun createWithContent(activity: Activity,
                              title: String,
                              shareContent: ShareContent,
                              map: HashMap<String, String>? = null,
                              listener: ShareListener? = null,
                              callback: ((channel: ShareChannel) -> Unit)? = null)
                : ShareDialog {
            return ShareDialog(activity,
                    title,
                    shareContent,
                    null,
                    map,
                    listener,
                    callback)
        }

        /**
         * Content is fetched per channel from the config at tap time, and options whose channel
         * entry is null are hidden.
         */
        fun createWithConfig(activity: Activity,
                              title: String,
                              shareConfigV2_1Model: ShareConfigV2_1Model,
                              map: HashMap<String, String>? = null,
                              listener: ShareListener? = null,
                              callback: ((channel: ShareChannel) -> Unit)? = null)
                : ShareDialog {
            return ShareDialog(activity,
                    title,
                    null,
                    shareConfigV2_1Model,
                    map,
                    listener,
                    callback)
        }
    }
}
