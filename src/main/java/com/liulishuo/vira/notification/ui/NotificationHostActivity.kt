/*
 * An activity with no layout that takes a scheme link from its intent extra, hands it to
 * SchemeDispatcher and finishes. It finishes at once when the link is null or empty; otherwise the
 * dispatcher's callback finishes it.
 */
package com.liulishuo.vira.notification.ui

import android.content.Context
import android.content.Intent
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity

class NotificationHostActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SCHEME_LINK = "extra.scheme_link"

        fun createIntent(context: Context, link: String): Intent {
            val intent = Intent(context, NotificationHostActivity::class.java)
            intent.putExtra(EXTRA_SCHEME_LINK, link)
            return intent
        }
    }

    override fun getLayoutId(): Int = 0

    override fun initView() {
        val link = intent.getStringExtra(EXTRA_SCHEME_LINK)
        if (link == null || link.isEmpty()) {
            Logger.logInfo("NotificationHostActivity", "Link is empty, won't dispatch")
            finish()
            return
        }

        // The lambda passed to dispatch calls finish(). dispatch may return null, in which case
        // nothing is invoked with this activity.
        SchemeDispatcher.dispatch(link) {
            finish()
        }?.invoke(this)
    }
}
