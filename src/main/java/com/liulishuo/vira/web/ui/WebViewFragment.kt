/*
 * Hosts a web page inside a compat web view, but first asks for storage permission. initViews
 * reads the URL and the skip flag from the arguments, then schedules checkX5Permissions. That
 * check either asks for permission once per process or calls initWebView straight away. The grant
 * and deny callbacks, and the buttons of the denial dialog, also lead to initWebView. initWebView
 * builds the view, the ViraHandler, the JS bridge, LingoWeb and both clients, then loads the URL.
 * Params, back handling and visibility events all go through that handler. onDestroyView tears
 * everything down and clears webView so a later view can build it again.
 */
package com.liulishuo.vira.web.ui

import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.liulishuo.center.listener.ConfigChangeListener
import com.liulishuo.center.listener.ExtraParamsProvider
import com.liulishuo.center.listener.ParamsProvider
import com.liulishuo.center.listener.Reloadable
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.WebUtils
import com.liulishuo.logging.Logger
import com.liulishuo.lingoweb.LingoWeb
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.PermissionUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.parseColorOrNull
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.widget.CommonLoadFailedView
import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.compat.CompatOkHttpFactory
import com.liulishuo.vira.web.compat.PluginStateCompat
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.jsbridge.ActionBarHandler
import com.liulishuo.vira.web.jsbridge.FinishHandler
import com.liulishuo.vira.web.jsbridge.ViraHandler
import com.liulishuo.vira.web.jsbridge.ViraJsBridge
import com.liulishuo.vira.web.utils.NavigationClient
import com.liulishuo.vira.web.utils.ProgressAwareWebChromeClient
import com.liulishuo.vira.web.utils.WebViewAdapter2
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

open class WebViewFragment : BaseFragment(), ConfigChangeListener, ParamsProvider, ExtraParamsProvider,
        Reloadable, EasyPermissions.PermissionCallbacks {
    companion object Factory {
        // Shared by all instances: the permission request is only shown once per process
        private var permissionPending = true

        /**
         * With skipLoadEntrance left false, an http URL is opened through LingoWeb's entrance
         * loading rather than a plain loadUrl.
         */
        fun newInstance(url: String, skipLoadEntrance: Boolean = false): WebViewFragment {
            val fragment = WebViewFragment()
            val args = createArguments(url, skipLoadEntrance)
            fragment.arguments = args
            return fragment
        }

        /**
         * The keys written here must match the ones initViews reads back; hosts can call this to
         * build arguments for a subclass.
         */
        fun createArguments(url: String, skipLoadEntrance: Boolean): Bundle {
            val args = Bundle()
            args.putString("key.url", url)
            args.putBoolean("key.skip.load.entrance", skipLoadEntrance)
            return args
        }
    }

    /**
     * Only takes effect if set before initWebView runs, because the listener is handed to the
     * handler once, during setup.
     */
    fun setJsBridgeListener(jsBridgeListener: ActionBarHandler) {
        this.jsBridgeListener = jsBridgeListener
    }

    /**
     * Like the JS bridge listener, this is applied only when initWebView creates the chrome
     * client; setting it later does not reach that client.
     */
    fun setPageListener(pageListener: ProgressAwareWebChromeClient.ProgressListener) {
        this.pageListener = pageListener
    }

    /**
     * Assigned only when the host context is a BaseActivity; the permission check that leads to
     * initWebView is scheduled only in that case.
     */
    private lateinit var activity: BaseActivity

    protected var handler: ViraHandler? = null

    private var pageClient: ProgressAwareWebChromeClient? = null

    private var jsBridge: ViraJsBridge? = null

    private var lingoWeb: LingoWeb? = null

    private var jsBridgeListener: ActionBarHandler? = null

    private var pageListener: ProgressAwareWebChromeClient.ProgressListener? = null

    /**
     * Null means the view has not been built yet or was destroyed; initWebView uses this as its
     * guard against building twice.
     */
    protected var webView: WebViewCompat? = null
        private set

    // url
    private var skipLoadEntrance = false
    /**
     * Holds the trimmed argument URL; null or empty stops all setup in initViews.
     */
    private var url: String? = ""

    override val layoutId: Int = R.layout.fragment_web_view

    override fun initViews(view: View) {
        url = arguments?.getString("key.url")?.trim()
        skipLoadEntrance = arguments?.getBoolean("key.skip.load.entrance") ?: false
        Logger.d(this, "target url = %s", url)
        when {
            // An empty or missing URL returns before activity is set, so no web view is ever
            // created for this fragment.
            TextUtils.isEmpty(url) -> return
        }

        return when (context) {
            is BaseActivity -> {
                activity = context as BaseActivity
                // Web view creation depends on this check, which goes through runWhenVisible
                // rather than running straight away.
                runWhenVisible { checkX5Permissions() }
            }
            else -> Unit
        }
    }

    private fun initWebView() {
        // initWebView can be reached from several paths: the annotated recheck,
        // onPermissionsGranted, both dialog buttons and a direct denial. Without this return a
        // second view would be added to the container.
        if (webView != null) return
        CompatOkHttpFactory.initWebEngine(activity, url)
        CompatOkHttpFactory.prepareUrl(url)
        webView = CompatOkHttpFactory.createWebView(activity, url)


        // Falls back to the holder's context if the fragment has none, so the default background
        // is set before any override.
        webView!!.view.setBackgroundColor(ContextCompat.getColor(context ?: ContextHolder.getContext(), R.color.bg_primary))
        val container = requireView().findViewById<FrameLayout>(R.id.fl_container)
        container.addView(webView!!.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // A prestrainColor query parameter can override the background; if it does not parse to a
        // color the default stays, and a thrown error is only logged.
        val prestrainColor = Uri.parse(url).getQueryParameter("prestrainColor")
        try {
            parseColorOrNull(prestrainColor)?.let {
                webView!!.view.setBackgroundColor(it)
            }
        } catch (e: Exception) {
            Logger.e("WebViewFragment", e, "set webview bg color error: $prestrainColor")
        }

        // Must run before the bridge is built, since the next line dereferences handler; subclass
        // overrides must therefore assign handler.
        createHandler(webView!!, url!!)

        jsBridge = ViraJsBridge(activity, handler!!, WebViewAdapter2(webView!!))
        lingoWeb = CompatOkHttpFactory.createLingoWeb(activity, jsBridge!!, webView!!)

        // This local navigation client shadows the pageClient field, which holds the chrome client
        // instead; the local one is what onViraHandlerReady receives.
        val pageClient = CompatOkHttpFactory.createNavigationClient(url, webView!!, lingoWeb!!)
        pageClient.setActivity(activity)
        attachPageListener(pageClient)
        webView!!.setWebViewClient(pageClient)

        this.pageClient = CompatOkHttpFactory.createChromeClient(url, webView!!)
        pageListener?.let { this.pageClient!!.setProgressListener(it) }
        webView!!.setWebChromeClient(this.pageClient!!)

        val settings = webView!!.settings
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setSupportZoom(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setBuiltInZoomControls(false)

        settings.setPluginState(PluginStateCompat.ON_DEMAND)
        // A text zoom of 100 keeps page text from being scaled by the system font size setting.
        settings.setTextZoom(100)
        settings.setSavePassword(false)
        //noinspection deprecation
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote content debugging is enabled only in debuggable builds.
            if (AppInfo.isDebuggable()) {
                webView!!.setWebContentsDebuggingEnabled(true)
            }
        }

        webView!!.clearCache()
        webView!!.view.isFocusableInTouchMode = true
        webView!!.setVerticalScrollBarEnabled(false)
        webView!!.setHorizontalScrollBarEnabled(false)

        if (null != jsBridgeListener) {
            handler?.setActionBarHandler(jsBridgeListener!!)
        }

        // Common params are appended first. LingoWeb's entrance loader is used only for http URLs
        // when skipLoadEntrance is false; any other URL, or a skipped one, goes to the web view
        // directly.
        val newUrl = WebUtils.appendCommonParams(url)
        if (!skipLoadEntrance && WebUtils.isHttpUrl(newUrl)) {
            lingoWeb!!.loadEntranceUrl(newUrl)
        } else {
            webView!!.loadUrl(newUrl)
        }
        Log.i("dm", "url==" + newUrl)
        onViraHandlerReady(handler, pageClient)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // If the settings dialog appears, either button still builds the web view; if it does not
        // appear, the view is built at once. Denial therefore never blocks the page.
        val showed = PermissionUtil.showSettingsDialog(activity,
                R.style.ViraDefaultAlertDialogTheme,
                R.string.again_request_write_permission_tips,
                R.string.modify_setting,
                R.string.cancel,
                perms,
                DialogInterface.OnClickListener { dialog, which -> initWebView() },
                DialogInterface.OnClickListener { dialog, which -> initWebView() })
        when (showed) {
            true -> return
            false -> initWebView()
        }
    }

    /**
     * EasyPermissions calls this again after request code 1 is granted; permissions are then
     * present, so it reaches initWebView alongside onPermissionsGranted, and the null guard there
     * keeps it to one build.
     */
    @AfterPermissionGranted(1)
    private fun checkX5Permissions() {
        val context = context ?: return
        val permissions = PermissionUtil.getStoragePermissions()
        // permissionPending is process-wide, so a second fragment in the same process skips the
        // request and builds its view even without permission.
        if (!EasyPermissions.hasPermissions(context, *permissions) && permissionPending) {
            Log.i("dm", "checkX5Permissions")
            EasyPermissions.requestPermissions(PermissionRequest.Builder(this, 1, *permissions)
                    .setRationale(getString(R.string.request_write_permission_tips))
                    .setPositiveButtonText(R.string.allow)
                    .setNegativeButtonText(R.string.dis_allow)
                    .setTheme(R.style.ViraDefaultAlertDialogTheme)
                    .build())
            permissionPending = false
        } else {
            initWebView()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        PluginRegistry2.getWebPlugin().onStoragePermissionGranted()
        initWebView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions route the result to onPermissionsGranted or onPermissionsDenied and
        // to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    private fun attachPageListener(pageClient: NavigationClient) {
        pageClient.setListener(WebPageListener(this))
    }

    /**
     * Casts context to BaseActivity, which holds because this runs only after initViews matched
     * that type.
     */
    open fun createHandler(webView: WebViewCompat, url: String) {
        handler = ViraHandler(context as BaseActivity,
                this,
                FinishHandler.ActivityFinishHandler(activity),
                webView,
                CompatOkHttpFactory.checkUrl(url))
    }

    override fun reload() {
        webView?.reload()
    }

    open fun pauseHandler() {
        handler?.shareWithConfig()
    }

    override fun onConfigChanged() {
        handler?.triggerShareFallback()
    }

    /**
     * Page params are added last, so a page param named category or page_name replaces the value
     * taken from the handler.
     */
    override fun getParams(): MutableMap<String, String> {
        val params = mutableMapOf(
                "category" to handler?.getCategory(),
                "page_name" to handler?.getPageName()
        )
        handler?.getPageParams()?.let { params.putAll(it) }
        return params as MutableMap<String, String>
    }

    fun getNavbarParams() = handler?.navbarParams

    /**
     * Returns true only when the back press was used to go back in history. With closeOnBack the
     * page is blanked and false is returned so the host handles back; that check runs before the
     * Tinder event and the history check.
     */
    override fun isInteractionEnabled(): Boolean {
        if (webView != null) {
            val navbarConfig = handler?.navbarParams
            if (navbarConfig != null) {
                if (navbarConfig.closeOnBack) {
                    webView?.loadUrl("about:blank")
                    return false
                }
            }
            if (WebUtils.isTinderUrl(url)) {
                doUmsAction("click_back", getParams())
            }
            if (lingoWeb?.canGoBack() == true) {
                webView!!.goBack()
                return true
            }
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible is passed to the handler as a back press; becoming hidden is passed as
        // a hidden event.
        when (isVisibleToUser) {
            true -> handler?.handleBackPress()
            false -> handler?.handleFragmentHidden()
        }
    }

    /**
     * Same contents as getParams but with nullable values kept; page params again override the
     * first two keys.
     */
    override fun getExtraParams(): Map<String, String?> {
        val params: HashMap<String, String?> = HashMap()

        params.put("page_name", handler?.getPageName())
        params.put("category", handler?.getCategory())
        handler?.getPageParams()?.let { params.putAll(it) }
        return params
    }

    /**
     * The view is destroyed before the listener is detached and the handler released. Clearing
     * webView lets initWebView build a fresh view if the fragment's view is recreated.
     */
    override fun onDestroyView() {
        webView?.destroy()
        pageClient?.setProgressListener(null)
        handler?.release()
        webView = null
        super.onDestroyView()
    }

    /**
     * No-op hook called at the end of initWebView with the created handler and navigation client.
     */
    protected open fun onViraHandlerReady(handler: ViraHandler?, navigationClient: NavigationClient?) {
    }

    class WebPageListener(private val fragment: WebViewFragment) : NavigationClient.NavigationListener {

        override fun onPageFinished(webView: WebViewCompat?, url: String?) {
            Logger.d("WebViewFragment", "onPageFinished: $url")
            // Loads of inline data:text/html content leave the cover as it is; any other finished
            // URL hides it.
            if (url != null && !url.startsWith("data:text/html")) {
                fragment.view?.findViewById<View>(R.id.cover)?.visibility = View.GONE
            }
        }

        override fun onError(webView: WebViewCompat?,
                             errorCode: Int,
                             description: String?,
                             failingUrl: String?) {
            Logger.d(this, "Loading $failingUrl failed")
            // Errors can arrive after the fragment is detached, when requireView would throw.
            if (!fragment.isAdded) {
                return
            }
            fragment.view?.findViewById<View>(R.id.cover)?.visibility = View.VISIBLE
            fragment.requireView().findViewById<CommonLoadFailedView>(R.id.load_failed_view).show()
            // Retry calls reload, which does nothing if the web view has already been destroyed.
            fragment.requireView().findViewById<CommonLoadFailedView>(R.id.load_failed_view).setOnClickRetryListener {
                fragment.reload()
            }
        }
    }

}
