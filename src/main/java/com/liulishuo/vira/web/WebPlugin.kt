/*
 * Connects the web module to the plugin framework: it opens links in WebViewActivity and hands out
 * web-view fragments for the plan, journal and reading screens. setup creates a prefetch cache
 * under the app cache directory, and the init block sends LingoWeb log output to the app Logger.
 * initX5 works only while x5InitStarted is false and write-storage permission is held. It starts a
 * fetch of the disabled-pages config and the X5 environment, whose callback sets the flag that
 * isEnabled returns. canHandle checks the fetched config, so it accepts every uri until the config
 * arrives.
 */
package com.liulishuo.vira.web

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.LinkPlugin
import com.liulishuo.logging.Logger
import com.liulishuo.lingoweb.LingoWebLogger
import com.liulishuo.lingoweb.cache.OkHttpNetwork
import com.liulishuo.lingoweb.cache.PreFetchManager
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.web.api.DisabledPages
import com.liulishuo.vira.web.api.DisabledPagesApi
import com.liulishuo.vira.web.compat.CompatOkHttpFactory
import com.liulishuo.vira.web.ui.BookStoreWebViewFragment
import com.liulishuo.vira.web.ui.StudyWebViewFragment
import com.liulishuo.vira.web.ui.WebViewActivity
import com.liulishuo.vira.web.ui.WebViewFragment
import com.liulishuo.vira.web.utils.WebCacheAnalyticsReporter
import com.liulishuo.vira.web.utils.WebPlayerHelper
import com.tencent.smtt.sdk.QbSdk
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * 用于网页加载的Plugin
 */

class WebPlugin : PluginBase(), LinkPlugin {
    /**
     * Stays null until the fetch started in initX5 succeeds, and a failed fetch leaves it null;
     * while it is null, canHandle returns true for every uri.
     */
    private var disabledPages: DisabledPages? = null

    /**
     * Becomes true once initX5 has started both the config fetch and X5 init, so later calls, such
     * as the one after permission is granted, do nothing.
     */
    private var x5InitStarted = false

    /**
     * Holds the boolean from onViewInitFinished; it stays false until that callback runs.
     */
    private var x5ViewInitialized = false

    init {
        LingoWebLogger.setLogger(object : LingoWebLogger.Logger {
            private val TAG = "LingoWeb"

            override fun log(
                level: Int,
                message: String?,
                throwable: Throwable?
            ) {
                // Levels other than these five are ignored; only ERROR passes the throwable on,
                // and the others log only the message.
                when (level) {
                    Log.VERBOSE -> Logger.logVerbose(TAG, message)
                    Log.DEBUG -> Logger.logDebug(TAG, message)
                    Log.INFO -> Logger.logInfo(TAG, message)
                    Log.WARN -> Logger.logWarn(TAG, message)
                    Log.ERROR -> Logger.logException(TAG, throwable, message)
                }
            }
        })
    }

    override fun init() {
        // The qualified super runs LinkPlugin's init rather than PluginBase's.
        super<LinkPlugin>.init()
    }

    override fun initX5() {
        // Without write-storage permission nothing runs; onStoragePermissionGranted calls this
        // again once the permission is given.
        if (!x5InitStarted && EasyPermissions.hasPermissions(
                ContextHolder.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val api =
                LMApiManager.createService(
                    DisabledPagesApi::class.java,
                    ExecutionType.RxJava,
                    LMApiManager.RequestPreference.DEFAULT,
                    LMConfig.ResourceUrl.getUrl()
                )

            // The result arrives asynchronously, so canHandle accepts every uri until onNext
            // stores the config.
            api.getDisabledPages().subscribe(object : DefaultSubscriber<DisabledPages>() {
                override fun onNext(disabledPages: DisabledPages) {
                    super.onNext(disabledPages)

                    this@WebPlugin.disabledPages = disabledPages
                    Logger.logDebug(
                        WebPlugin::class.java,
                        "Fetch x5 disabled pages config success, $disabledPages"
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                    Logger.logError(
                        WebPlugin::class.java,
                        "Fetch x5 disabled pages config failed, $e"
                    )
                }
            })
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(b: Boolean) {
                    x5ViewInitialized = b
                    Logger.logDebug(WebPlugin::class.java, " x5 init success $b")
                }

                override fun onCoreInitFinished() {
                    Logger.logDebug(WebPlugin::class.java, "x5 onCoreInitFinished")
                }
            }
            // The callback can arrive after this returns, and isEnabled reports false until it
            // does.
            QbSdk.initX5Environment(ContextHolder.getContext(), cb)
            Logger.logDebug(WebPlugin::class.java, "x5 init init")
            // Set only after both the fetch and X5 init have started, so a second call skips both,
            // even if either later fails.
            x5InitStarted = true
        }

    }

    /**
     * The x5InitStarted guard makes repeated grants harmless.
     */
    override fun onStoragePermissionGranted() {
        initX5()
    }

    override fun openLink(context: Context, url: String, title: String?) {
        launch(context, url, title)
    }

    override fun launch(
        context: Context, url: String, title: String?, webViewMode: Int, transparentBackground: Boolean, showPerformanceButton:Boolean
    ) {
        WebViewActivity.launch(context, url, title, webViewMode, transparentBackground, showPerformanceButton)
    }

    override fun setup(application: Application) {
        val fetchManager = PreFetchManager.getInstance()
        // For example, a cacheDir of /data/app/cache gives /data/app/cache/lingoweb as the
        // prefetch directory.
        val cacheDir = File(application.cacheDir.absolutePath, "lingoweb")
        fetchManager.init(
            application, cacheDir.absolutePath,
            OkHttpNetwork(
                LMConfig.IcarusUrl.getIcarusUrl(),
                "vira",
                CompatOkHttpFactory.createBuilder()
            )
        )
        // The listener is added after init, so the manager is set up before any analytics are
        // reported.
        fetchManager.addAnalyticsListener(WebCacheAnalyticsReporter())
    }

    override fun getPlanFragment(url: String): Fragment {
        return BookStoreWebViewFragment.newInstance(url)
    }

    /**
     * False before the X5 view callback runs, and also when that callback reports false.
     */
    override fun isEnabled(): Boolean = x5ViewInitialized

    override fun canHandle(uri: Uri): Boolean {
        // With no config yet, or after a failed fetch, every uri is accepted.
        val disabledPages =
            this.disabledPages ?: return true

        // A global flag rejects every uri, whatever its host or path.
        if (disabledPages.global) {
            return false
        }
        val host = uri.host ?: ""

        // The host must match exactly: with hosts ["a.com"], "m.a.com" is still accepted.
        if (disabledPages.hosts.contains(host)) {
            return false
        }
        val path = uri.path ?: ""
        // The path must also match exactly: paths ["/book"] rejects "/book" but accepts "/book/1".
        if (disabledPages.paths.contains(path)) {
            return false
        }
        return true
    }

    override fun getJournalFragment(
        url: String,
        pageType: JournalType,
        readingItemModel: ReadingItemModel,
        journalGroupModel: JournalGroupModel
    ): Fragment {
        return StudyWebViewFragment.newInstance(
            pageType,
            readingItemModel,
            url,
            journalGroupModel
        )
    }

    override fun getReadingFragment(url: String): Fragment {
        return WebViewFragment.newInstance(url)
    }

    /**
     * Clears the callbacks registered with WebPlayerHelper when the plugin is released.
     */
    override fun release() {
        WebPlayerHelper.clearCallbacks()
    }
}
