/*
 * Handles ARouter lookups that match no route: a valid user heading to the payment path is sent to
 * a web view page, any other path sends the user home, and a user who is not valid is sent to
 * splash. init stores the context that the payment branch navigates with, while the other branches
 * use the context passed to onLost. Every navigation uses greenChannel, so interceptors are
 * skipped.
 */
package com.liulishuo.center.router

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper

@Route(path = "/lose/service")
class DegradeServiceImpl : DegradeService {
    companion object {
    }

    private var mContext: Context? = null

    override fun onLost(context: Context?, postcard: Postcard?) {
        if (UserHelper.isValid()) {
            if (postcard != null) {
                when (postcard.path) {
                    "/app/payment" -> {
                        val extras = postcard.extras
                        // Without extras nothing is navigated; a monitor event is reported and the
                        // method returns before the final error log.
                        if (extras == null) {
                            MonitorManager.getMonitor()
                                    .onEvent("pay", 10003, "100030101-唤起售前页参数为空")
                            return
                        }
                        val url = extras.getString("url")
                        val goods_uid = extras.getString("goods_uid")
                        val channel_id = extras.getString("channel_id")
                        // A channel page URL is built only when url is empty and both ids are
                        // present; e.g. url null, goods_uid "g1", channel_id "c1" takes this
                        // branch, while any non-empty url or a missing id forwards all extras
                        // unchanged.
                        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(goods_uid) && !TextUtils.isEmpty(channel_id)) {
                            val url = LMConfig.WebPage.ChannelPages.withChannelId(goods_uid!!, channel_id!!)
                            ARouter.getInstance().build("/fweb/open_webview_url")
                                .withString("url", url)
                                .greenChannel()
                                .navigation(mContext)
                        } else {
                            ARouter.getInstance().build("/fweb/open_webview_url")
                                .with(postcard.extras)
                                .greenChannel()
                                .navigation(mContext)
                        }

                    }
                    else -> {
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so the target
                        // becomes the only screen.
                        ARouter.getInstance()
                            .build("/app/home")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .greenChannel()
                            .navigation(context)
                    }
                }
            }
        } else {
            ARouter.getInstance()
                .build("/app/splash")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .greenChannel()
                .navigation(context)
        }

        // Reached after every navigation, and also when a valid user's postcard is null, in which
        // case nothing is navigated.
        Logger.logError("DegradeServiceImpl", "no match url:" + postcard?.path)
    }

    override fun init(context: Context?) {
        mContext = context
    }
}
