/*
 * Shows a check-in screen for one reading item, where the user checks in by sharing either a
 * prepared poster image or a link to the WeChat timeline. The companion start packs the reading
 * item, link data, optional picture path and template background URL into intent extras, and
 * initView reads them back. Both share buttons call CheckInHelper.checkIn with a callback. That
 * callback shares, then registers through addReenterTask a task that shows the success toast and
 * finishes the screen.
 */
package com.liulishuo.vira.study.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.logging.Logger
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.share.WeChatShare
import com.liulishuo.share.model.ShareContentPic
import com.liulishuo.share.model.ShareContentWebpage
import com.liulishuo.share.wechat.WechatShare
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.ShareViaLink
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
import kotlinx.android.synthetic.main.activity_check_in.*
import java.io.File

class CheckInActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_check_in

    override fun initView() {
        // readingItem and shareViaLink are required; the picture path and background URL may be
        // null.
        val readingItem = intent.getParcelableExtra<ReadingItemModel>(KEY_READING_ITEM)
        val shareViaLink = intent.getParcelableExtra<ShareViaLink>(KEY_SHARE_VIA_LINK)

        // Neither share path can run without both required extras, so the screen logs the values
        // and closes instead of staying open half-built.
        if (readingItem == null || shareViaLink == null) {
            Logger.logError(this, "ReadingItemModel is $readingItem, shareViaLink is " +
                    "$shareViaLink, process terminate")
            finish()
            return
        }

        initUmsContext("share", "pic_checkin", UmsKeyValue("reading_id", readingItem.id))

        val picturePath = intent.getStringExtra(KEY_SHARE_VIA_PICTURE)
        val bgUrl = intent.getStringExtra(KEY_SHARE_TEMPLATE_BGURL)
        // A null or empty path means no poster exists. The failure layout shows and picture
        // sharing is disabled, while link sharing below stays usable.
        if (picturePath.isNullOrEmpty()) {
            ll_load_failed.visibility = View.VISIBLE
            btn_share_via_picture.isEnabled = false
        } else {
            // NO_STORE and NO_CACHE keep Picasso from reading or writing its memory cache, so the
            // file is decoded from disk and a poster rewritten at the same path is not shown
            // stale.
            Picasso.with(this)
                    .load(File(picturePath))
                    .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                    .into(riv_poster)

            btn_share_via_picture.setOnClickListener {
                // bgUrl is logged as given and may be null when start received none.
                doUmsAction("click_pic_checkin", UmsKeyValue("bg_url", bgUrl))
                addSubscription(CheckInHelper.checkIn(this, readingItem, {
                    WechatShare(this, WeChatShare.getInstance().getWxApi(this)).apply {
                        share(ShareContentPic(picturePath), WXSceneTimeline)
                    }

                    addReenterTask {
                        showToast(R.string.study_check_in_success)
                        finish()
                    }
                }))
            }
        }

        // This listener is set even when the picture is missing, so link sharing works on its own.
        tv_share_via_link.setOnClickListener {
            // Only the host of the link is logged; Uri.parse(...).host is null for a link without
            // one.
            doUmsAction("click_link_checkin",
                    UmsKeyValue("template_index", shareViaLink.index.toString()),
                    UmsKeyValue("domain", Uri.parse(shareViaLink.link).host)
            )

            addSubscription(CheckInHelper.checkIn(this, readingItem, {
                WechatShare(this, WeChatShare.getInstance().getWxApi(this)).apply {
                    share(ShareContentWebpage(
                            shareViaLink.title,
                            ContextHolder.getString(R.string.share_common_content),
                            shareViaLink.link,
                            shareViaLink.image
                    ), WXSceneTimeline)
                }

                addReenterTask {
                    showToast(R.string.study_check_in_success)
                    finish()
                }
            }))
        }

        iv_close.setOnClickListener {
            doUmsAction("click_quit")
            finish()
        }
    }

    companion object CheckInLauncher {
        private const val KEY_SHARE_VIA_PICTURE = "key.share.via.picture"
        private const val KEY_SHARE_VIA_LINK = "key.share.via.link"
        private const val KEY_READING_ITEM = "key.reading.item"
        private const val KEY_SHARE_TEMPLATE_BGURL = "key.share.template.bgurl"

        fun start(context: Context, readingItem: ReadingItemModel,
                  shareViaLink: ShareViaLink, picturePath: String?, templateBgUrl: String?) {
            context.startActivity(Intent(context, CheckInActivity::class.java).apply {
                // The casts pick the Parcelable overload of putExtra, which matches the
                // getParcelableExtra calls in initView.
                putExtra(KEY_READING_ITEM, readingItem as Parcelable)
                putExtra(KEY_SHARE_VIA_LINK, shareViaLink as Parcelable)
                putExtra(KEY_SHARE_VIA_PICTURE, picturePath)
                putExtra(KEY_SHARE_TEMPLATE_BGURL, templateBgUrl)
            })
        }
    }
}
