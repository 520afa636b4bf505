/*
 * Hosts a WebViewFragment and sets up its toolbar from intent extras and URL query parameters.
 * generateIntent writes the extras that initView and parseUrlParam read, and key_type picks which
 * fragment initFragment adds. Once added, the fragment reports back through configActionBar for
 * title and share button and through onProgressChanged, which points crash reports at the live web
 * view. Back presses and touch events are handled here: a hidden back icon switches back to a
 * press-twice-to-quit mode.
 */
package com.liulishuo.vira.web.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.setStatusBarColor
import com.liulishuo.ui.extension.setViraTitle
import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.jsbridge.ActionBarHandler
import com.liulishuo.vira.web.utils.ProgressAwareWebChromeClient
import rx.subjects.BehaviorSubject

/**
 * the activity is a holder of [WebViewFragment]
 */
@Route(path = "/fweb/open_webview_url")
class WebViewActivity : BaseActivity(), ActionBarHandler, ProgressAwareWebChromeClient.ProgressListener {

    /**
     * Null when the url extra is empty, since initView then returns before initFragment.
     */
    protected var mWebViewFragment: WebViewFragment? = null

    /**
     * When true, back presses follow the press-twice rule in onBackPressed instead of going to the
     * fragment.
     */
    protected var mIsNaviBtnHidden = false

    /**
     * Time in milliseconds of the last back press that showed the quit toast.
     */
    protected var mLatestClickTime: Long = 0

    /**
     * Gets an item on every touch the activity dispatches, if set.
     */
    var mDispatchTouchSubject: BehaviorSubject<Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window format is set before super.onCreate.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun initView() {
        val url = intent.getStringExtra("url")
        // With no url the activity stays empty: no toolbar setup and no fragment.
        if (TextUtils.isEmpty(url)) {
            return
        }

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        initToolbarWithNav(toolbar, View.OnClickListener { onBackPressed() })

        val shareBtn = findViewById(R.id.tv_share) as TextView
        shareBtn.setOnClickListener { mWebViewFragment?.pauseHandler() }
        intent.getStringExtra("title")?.let {
            (findViewById(R.id.tv_toolbar_title) as TextView).setViraTitle(it)
        }

        mIsNaviBtnHidden = intent.getBooleanExtra("shouldHideBackIcon", false)
        if (mIsNaviBtnHidden) {
            (findViewById(R.id.toolbar) as Toolbar).navigationIcon = null
        }

        // Query parameters are applied after the extras, so they can hide the bar the extras left
        // visible.
        parseUrlParam(url)
        initFragment(url, intent.getIntExtra("key_type", 0))
    }

    private fun parseUrlParam(url: String) {
        val uri = Uri.parse(url)

        // The query parameter wins over the extra; the extra is only the fallback when the URL
        // lacks it, so "?shouldHideNavigationBar=0" keeps the bar even when the extra is true.
        val shouldHideNavigationBar = uri.getBooleanQueryParameter("shouldHideNavigationBar", intent.getBooleanExtra("shouldHideNavigationBar", false))
        if (shouldHideNavigationBar) {
            (findViewById(R.id.toolbar) as Toolbar).visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.GONE
        }

        // Any value of prestrainColor applies the same fixed color; the value appears only in the
        // log message if setting it throws.
        uri.getQueryParameter("prestrainColor")?.let {
            try {
                setStatusBarColor(ContextCompat.getColor(this, R.color.elevated_primary))
            } catch (e: Exception) {
                Logger.logException("WebViewActivity", e, "set status bar color error: $it")
            }
        }
    }

    fun initFragment(url: String, keyType: Int = 0) {
        // Type 1 opens the favorites fragment; 0 and any other value open the plain one.
        mWebViewFragment = when (keyType) {
            0 -> WebViewFragment.newInstance(url)
            1 -> FavoritesWebViewFragment.newInstance(url)
            else -> WebViewFragment.newInstance(url)
        }
        // Both listeners are set before the add transaction, so callbacks from the fragment's
        // setup reach this activity.
        mWebViewFragment?.run {
            setJsBridgeListener(this@WebViewActivity)

            setPageListener(this@WebViewActivity)

            supportFragmentManager.beginTransaction()
                    .add(R.id.web_view_container, this)
                    .commit()
        }
    }

    override fun configActionBar() {
        mWebViewFragment?.getNavbarParams()?.let {
            // A null title leaves the current text; share visibility always follows hasShareBtn.
            it.title?.let {
                (findViewById(R.id.tv_toolbar_title) as TextView).text = it
            }
            (findViewById(R.id.tv_share) as TextView).visibility = if (it.hasShareBtn) View.VISIBLE else View.GONE
        }
    }

    override fun onProgressChanged(webView: WebViewCompat, newProgress: Int) {
        // Each progress update replaces the crash monitor with a bridge bound to the web view that
        // just reported.
        CrashReporter.setWebViewMonitor(object : CrashReporter.WebViewBridge {
            override fun getUrl(): String? = webView.url

            override fun setJavaScriptEnabled(enabled: Boolean) {
                webView.settings.setJavaScriptEnabled(enabled)
            }

            override fun loadUrl(url: String) {
                webView.loadUrl(url)
            }

            override fun addJavascriptInterface(`object`: Any, name: String) {
                webView.addJavascriptInterface(`object`, name)
            }

            override fun getContentDescription(): CharSequence? = webView.view.contentDescription
        })
    }

    override fun onBackPressed() {
        if (mIsNaviBtnHidden) {
            // Two presses within 2000 ms close the activity: a press at 5000 ms after one at 3500
            // ms finishes, while one at 6000 ms only shows the toast again and becomes the new
            // reference time.
            if (System.currentTimeMillis() - mLatestClickTime < 2000) {
                finish()
            } else {
                mLatestClickTime = System.currentTimeMillis()
                ToastHelper.showTextRes(this, R.string.web_back_to_quit)
            }
        } else {
            mWebViewFragment?.let {
                // While the fragment reports interaction enabled, the default back handling is
                // skipped; with no fragment it always runs.
                if (!it.isInteractionEnabled()) {
                    super.onBackPressed()
                }
            } ?: super.onBackPressed()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mDispatchTouchSubject?.onNext(null)
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        fun launch(
                context: Context,
                url: String,
                title: String? = null,
                keyType: Int = 0,
                shouldHideBackIcon: Boolean = false,
                shouldHideNavigationBar: Boolean = false
        ) {
            context.startActivity(
                    generateIntent(
                            context,
                            url,
                            title,
                            keyType,
                            shouldHideBackIcon,
                            shouldHideNavigationBar
                    )
            )
        }

        fun launchForResult(activity: Activity, requestCode: Int, url: String, title: String? = null) {
            activity.startActivityForResult(generateIntent(activity, url, title), requestCode)
        }

        fun launchForResult(fragment: Fragment, requestCode: Int, url: String, title: String? = null) {
            val context = fragment.context
            // A fragment with no context starts nothing, with no error.
            if (context != null) {
                fragment.startActivityForResult(generateIntent(context, url, title), requestCode)
            }
        }

        fun generateIntent(
                context: Context,
                url: String,
                title: String? = null,
                keyType: Int = 0,
                shouldHideBackIcon: Boolean = false,
                shouldHideNavigationBar: Boolean = false
        ): Intent {
            // These extra keys are the ones initView and parseUrlParam read, so they must change
            // together.
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
                putExtra("key_type", keyType)
                putExtra("shouldHideBackIcon", shouldHideBackIcon)
                putExtra("shouldHideNavigationBar", shouldHideNavigationBar)
            }
        }
    }
}
