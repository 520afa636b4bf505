/*
 * Hosts one full-screen FlutterFragment; start launches it with the title, container name and
 * params as intent extras. initView styles the system bars, adds the fragment, and sets up a
 * hidden fallback WebView cover that an EventCenter event reveals. For "/mine/myCollect" it runs a
 * study-time session: created in the fragment's creation callback, started again on resume,
 * resumed on user interaction and finished on stop. Inactive times from the listener are summed
 * and reported in seconds on destroy. Other named containers start or stop the general study
 * session on user interaction.
 */
package com.liulishuo.vira.flutter.center.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.flutter.center.R
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.flutter.center.utils.FlutterFallbackManager
import com.tencent.smtt.sdk.WebView
import java.io.Serializable

class ViraFlutterActivity : BaseActivity() {

    companion object {

        fun start(context: Context, title: String, containerName: String, urlParams: Map<String, Any?>) {

            val starter = Intent(context, ViraFlutterActivity::class.java)

            if (context !is Activity) {
                // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            starter.apply {
                putExtra("title", title)
                putExtra("containerName", containerName)
                // The map must be Serializable at runtime, such as a HashMap; otherwise this cast
                // throws before anything is started.
                putExtra("urlParams", urlParams as Serializable)
            }

            context.startActivity(starter)
        }

    }

    private var sessionListener: GoodsSkuWrapper.SessionListener? = null
    private var sessionMeta: SessionMeta? = null

    /**
     * Set only inside the fragment's creation callback, so onDestroy reports stay time only if the
     * fragment's view was created.
     */
    private var myCollectPage = false
    /**
     * Milliseconds summed from the session listener; divided by 1000 when reported.
     */
    private var stayDuration = 0L

    private lateinit var flutterFragment: FlutterFragment

    private var containerName: String = ""

    override fun getLayoutId(): Int = R.layout.vira_flutter_layout

    override fun initView() {

        // 让状态栏图标变为黑色
        var flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DarkModeUtil.isDarkModeOn) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar in both
            // branches.
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // 8.0+ 的手机让导航栏图标变色
        flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DarkModeUtil.isDarkModeOn) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else flags


        window.decorView.systemUiVisibility = flags
        // 去掉全透明的状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 设置背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Below M the light status bar flag does not apply, so a black bar is used instead of
            // a transparent one.
            window.statusBarColor = Color.BLACK
        }

        // Any failure while reading the extras or building the fragment is logged and reported as
        // flutter_start_fail. flutterFragment may then stay unassigned, which onBackPressed checks
        // for.
        try {
            val title = intent.getStringExtra("title")
            containerName = intent.getStringExtra("containerName")
            @Suppress("UNCHECKED_CAST")
            val paramsMap: MutableMap<Any?, Any?> = intent.getSerializableExtra("urlParams") as MutableMap<Any?, Any?>

            setTitle(title)

            if (containerName == "/mine/myCollect") {
                initUmsContext("web", "favorites")
            }

            // The callback runs from FlutterFragment.onCreateView, so the session starts when the
            // fragment's view is built, not at commit time.
            flutterFragment = FlutterFragment.create(containerName = containerName, paramsMap = paramsMap, listener = {
                myCollectPage = containerName == "/mine/myCollect"
                if (myCollectPage) {
                    val sessionMeta = SessionMeta(Long.MAX_VALUE.toString(), SessionType(Module.COLLECTION, Type.COLLECTION_STAY_COLLECTION_PAGE))

                    val sessionListener = object : GoodsSkuWrapper.SessionListener {
                        // Each inactivation time is added to the stay total reported in onDestroy.
                        override fun inactivateSessionAt(sessionMeta: SessionMeta, time: Long, inactivateReason: InactivateReason) {
                            stayDuration += time
                        }
                    }

                    PluginRegistry2.getStudyTimePlugin().startSessionWithListener(sessionMeta, sessionListener)
                    PluginRegistry2.getStudyTimePlugin().startSession(sessionMeta)

                    this.sessionListener = sessionListener
                    this.sessionMeta = sessionMeta
                }
            })
            // commit is asynchronous, so the fragment's view and the callback above come later.
            supportFragmentManager.beginTransaction().replace(R.id.content, flutterFragment).commit()

            setupWebCover(this)

        } catch (e: Throwable) {
            Log.e("ViraFlutterActivity", "Launch flutter activity fail, reason is ${e.message}")
            doUmsAction("flutter_start_fail", UmsKeyValue("error", e.message))
        }
    }

    var webView: WebView? = null
        private set

    private var webCoverToken: String? = null

    private fun setupWebCover(context: Context) {

        // If this returns null, no cover is added, but the event listener below is still
        // registered.
        webView = FlutterFallbackManager.createFallbackWebView(context, containerName)

        webView?.let { webView ->
            // 默认是隐藏的，除非收到特定的消息才显示
            webView.visibility = View.GONE
            // The cover fills the whole cover container.
            findViewById<FrameLayout>(R.id.cover).addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        // The token is kept so onDestroy can remove this exact listener.
        webCoverToken = EventCenter.addListener("vira.event.common.lazy_show_web_cover") { _, _ ->

            webView?.visibility = View.VISIBLE

            AnalyticsTracker.trackEvent("flutter.rollback.web_cover", HashMap<String, String>().also { v ->
                v["containerName"] = containerName
            })

        }

    }

    override fun onBackPressed() {
        // The isInitialized check covers an initView that failed before the fragment was assigned.
        if (::flutterFragment.isInitialized && !flutterFragment.isHidden) {
            flutterFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // Starts the session again when returning after onStop finished it; sessionMeta stays null
        // until the fragment callback has run.
        if (containerName == "/mine/myCollect") {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().startSession(it)
            }
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        // Runs on every touch or key interaction the activity receives, so the matching session
        // call repeats often.
        if (containerName == "/mine/myCollect") {
            //收藏页面，无论是否开启学习计时，都需要在点击行为时，恢复收藏时长的计时
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().resumeSession(it)
            }
        } else if (containerName == "/vocab/loading") {
            PluginRegistry2.getStudyTimePlugin().startStudySession()
        } else if (containerName == "/word/detail"
                || containerName == "/word/sentence"
                || containerName == "/mine/vocab") {

            // 单词详情、例句、生词本页面需要将学习计时暂停
            PluginRegistry2.getStudyTimePlugin().stopStudySession()
        }
    }

    override fun onStop() {

        if (containerName == "/mine/myCollect") {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().finishSession(it)
            }
        }

        super.onStop()
    }

    override fun onDestroy() {
        // Example: stayDuration 65400 ms gives a stay_time of "65"; nothing is sent if the
        // fragment view was never created.
        if (containerName == "/mine/myCollect" && myCollectPage) {
            val duration = stayDuration / 1000

            doUmsAction("click_exit", UmsKeyValue("stay_time", duration.toString()))
        }

        webView?.destroy()

        webCoverToken?.let { token ->
            EventCenter.removeListener("vira.event.common.lazy_show_web_cover", token)
        }

        super.onDestroy()
    }

}
