/*
 * A headless screen that turns a dispatch URL into a web page launch. Callers use launch or
 * createIntent to put the URL under EXTRA_URL, and initData reads it back. initData escapes '#',
 * parses the URL and checks its authority with UriType. When the host matches, it passes the "url"
 * query parameter to the web plugin. There is no layout and no views, and every path through
 * initData ends in finish().
 */
package com.liulishuo.center.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UriType
import com.liulishuo.ui.activity.BaseActivity
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class DispatchUriActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "extra_url"

        fun launch(context: Context, url: String) {
            context.startActivity(createIntent(context, url))
        }

        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, DispatchUriActivity::class.java).apply {
                putExtra(DispatchUriActivity.EXTRA_URL, url)
            }
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView() {

    }

    override fun initData(bundle: Bundle?) {
        val rawUrl = intent.getStringExtra(EXTRA_URL)
        // A missing or empty extra closes the screen before any parsing happens.
        if (TextUtils.isEmpty(rawUrl)) {
            finish()
            return
        }

        var url = rawUrl
        try {
            // Encode '#' before the URL is parsed
            url = url.replace("#".toRegex(), URLEncoder.encode("#", "utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        Logger.logDebug(this, "dispatch url:%s", url)
        val apiUri = Uri.parse(url)
        // The authority is null when the URL has no "//" part, such as "webView?url=x". Such URLs
        // are dropped.
        val apiHost = apiUri.authority

        if (apiHost == null) {
            finish()
            return
        }

        // Only an authority that matches exactly goes on. Any other host is just closed.
        if (UriType.isWebUrl(apiHost)) {
            val webUrl = apiUri.getQueryParameter("url")
            Logger.logDebug(this, "open url:%s", webUrl)

            // If the "url" parameter is missing, nothing is launched, but the screen still
            // finishes below.
            webUrl?.let {
                PluginRegistry2.getWebPlugin().launch(this, it)
            }
        }

        finish()
    }
}
