/*
 * Hosts the main tabbed screen. It builds the tab bar asynchronously, switches tabs from intent
 * extras, and keeps the status bar, navigation bar and a cover view matched to dark mode. During
 * initView it also starts login, registers listeners on the handler chain and the event center,
 * and starts background lookups whose results go into shared preferences. The tab bar held in
 * tabInflater stays null until the async load finishes, so tab switching and red-dot changes
 * before then do nothing. The listeners registered in initView are removed in onDestroy, and the
 * intents built by Navigator reach an existing instance through onNewIntent.
 */
package com.liulishuo.vira.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.update.ForceUpdateDialog
import com.liulishuo.center.utils.subscribeWithLog
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.model.common.UserShowNoticeModel
import com.liulishuo.model.event.RedDotUpdateEvent
import com.liulishuo.model.event.ScrollToTopEvent
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.ui.widget.LMTabHost
import com.liulishuo.vira.R
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.tab.TabBarBase
import com.liulishuo.vira.ui.cannary.CanaryInitializer
import com.liulishuo.vira.utils.AppReleaseGrayHelper
import com.liulishuo.vira.utils.DoubleClickListener
import com.liulishuo.vira.utils.HomeTabHelper
import com.liulishuo.logging.Logger
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_home.*
import okhttp3.Request
import rx.android.schedulers.AndroidSchedulers

/**
 * Registered under a route path so it can be opened by path, and implements Condition so that test
 * receives the requests this activity is registered for on the default chain.
 */
@Route(path = "/app/home")
class HomeActivity : BaseActivity(), ConditionalHandler.Condition {

    private lateinit var tabHost: LMTabHost

    /**
     * Assigned only in the onSuccess callback of initTabs, so every use goes through a safe call.
     */
    private var tabInflater: TabBarBase? = null

    /**
     * Holds the id returned by EventCenter.addListener so that onDestroy can remove the same
     * listener.
     */
    private var planCreateListenerId: String? = null

    /**
     * Holds the dark-mode state from creation; onPostResume compares the current state against it
     * to detect a theme change.
     */
    private var wasDarkMode = false

    /**
     * Wraps this activity as its condition; it is registered for red-dot events in initView and
     * unregistered in onDestroy.
     */
    private val redDotListener = ConditionalHandler(this)
    /**
     * Attached to the first tab once tabs exist; a double tap dispatches ScrollToTopEvent on the
     * default chain, and onDestroy cancels any pending callback.
     */
    private val eventMonitor = DoubleClickListener(object : DoubleClickListener.DoubleClickCallBack {
        override fun onDoubleClick() {
            HandlerRegistry.getDefaultChain().dispatch(ScrollToTopEvent())
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured at creation, so the first onPostResume finds no change and never recreates.
        wasDarkMode = DarkModeUtil.isDarkModeOn
        ForceUpdateDialog.checkForUpdate(this)
    }

    override fun onPostResume() {
        super.onPostResume()

        val nowIsDarkMode = DarkModeUtil.isDarkModeOn

        // Example: created in light mode, then the system switches to dark; nowIsDarkMode is true
        // and wasDarkMode is false, so the bars and cover turn black and the activity recreates.
        // onCreate then runs again and stores the new state.
        if (nowIsDarkMode != wasDarkMode) {
            if (nowIsDarkMode) {
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK
                fl_pre_home.setBackgroundColor(Color.BLACK)
            } else {
                window.statusBarColor = Color.WHITE
                window.navigationBarColor = Color.WHITE
                fl_pre_home.setBackgroundColor(Color.WHITE)
            }
            // The cover in the new theme color hides the old-themed content during the one-second
            // wait before recreate.
            fl_pre_home.visibility = View.VISIBLE
            activity_home_container.postDelayed({ recreate() }, 1000)
        }
    }

    override fun getLayoutId() = R.layout.activity_home

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        // 状态栏图标亮/暗色设置
        var visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // android api 23以下仅支持状态栏背景变暗,不支持状态栏字体变亮色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DarkModeUtil.isDarkModeOn) {
            // Dark status bar icons are requested only in light mode, and only on API 23 and
            // above.
            visibility = visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // android api 26以上的可以通过该flag设置导航栏图标深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DarkModeUtil.isDarkModeOn) {
            visibility = visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // Stable fullscreen layout lets content draw behind the status bar, which is made
        // transparent below.
        window.decorView.systemUiVisibility = visibility
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Below API 23 the icons cannot be dark, so a black background keeps light icons
            // readable.
            window.statusBarColor = Color.BLACK
        }
        initUmsContext("home", "home")
        initTabs()
        PluginRegistry2.getLoginPlugin().startLogin(this)
        // The same id string is checked in test and used again in onDestroy, so all three must
        // match.
        HandlerRegistry.getDefaultChain().register("event.red.dot.update", redDotListener)
        // When a plan is created, the listener opens the PLAN tab through the app plugin.
        planCreateListenerId = EventCenter.addListener("vira.event.plan.create_complete") { _, _ ->
            PluginRegistry2.getAppPlugin().openHomeTab(this, HomeTabType.PLAN)
        }
        // These lookups do not depend on each other. Most of them add their subscription to the
        // activity's disposables.
        fetchFlutterVocabAb()
        fetchFlutterUserCenterAb()
        fetchFlutterAutoRollbackAb()
        fetchFlutterWebConfig()
        fetchAudioNotifyAb()
        reportCannaryStatus()
        AppReleaseGrayHelper.checkUpdate(this)
    }

    /**
     * Stores true only for group V2. ORIGIN is passed as the default group, and it, like any other
     * group, stores false.
     */
    private fun fetchAudioNotifyAb() {
        addDisposable(ABTestHelper.getGroupRx(ABTests.VIRA_AUDIO_NOTIFY_DEFAULT, ABGroup.ORIGIN)
                .subscribe { abGroup ->
                    when (abGroup) {
                        ABGroup.V2 -> SharedPrefs.getInstance().putBoolean("sp.audio.notify.default", true)
                        else -> SharedPrefs.getInstance().putBoolean("sp.audio.notify.default", false)
                    }
                })
    }

    /**
     * Intents from Navigator arrive here when FLAG_ACTIVITY_SINGLE_TOP reuses the running
     * instance.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        switchTabFromIntent(intent)
    }

    private fun initTabs() {
        tabHost = findViewById(android.R.id.tabhost)
        // Each tab's fragment is placed into activity_home_container through the support fragment
        // manager.
        tabHost.setup(this, this.supportFragmentManager, R.id.activity_home_container)

        val widget = tabHost.tabWidget
        widget.dividerDrawable = null

        // Cleared before the load, so lookups made before onSuccess find no tab bar.
        tabInflater = null
        val ab = HomeTabHelper.fetchHomeTabInflater(this)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : SingleDummyObserver<TabBarBase>() {
                    @SuppressLint("MissingSuperCall")
                    override fun onSuccess(tabBarBase: TabBarBase) {
                        // The order matters here. Tabs must be added and tabInflater assigned
                        // before switchTabFromIntent, because that method needs indexOf on the
                        // loaded bar.
                        tabBarBase.addTabs(tabHost)
                        this@HomeActivity.tabInflater = tabBarBase
                        switchTabFromIntent(intent)

                        tabHost.setOnTabChangedListener { tabId ->
                            tabBarBase.onTabChanged(tabId)
                        }
                        // Only child 0, the first tab, gets the double-tap listener.
                        tabHost.tabWidget.getChildAt(0).setOnTouchListener(getEventMonitor())
                        // The cover is hidden only after the tabs are built; post defers hiding it
                        // to the next UI pass.
                        fl_pre_home.post { fl_pre_home.visibility = View.GONE }
                    }
                })
        addDisposable(ab)
    }

    fun getEventMonitor(): DoubleClickListener {
        return eventMonitor
    }

    private fun switchTabFromIntent(intent: Intent?) {
        // The method returns without changing tabs if the intent is null, lacks the key, or holds
        // something other than a HomeTabType. It also returns if the tab bar has not loaded yet.
        val homeTabType = (intent?.getSerializableExtra(Navigator.KEY_SWITCH) as? HomeTabType) ?: return
        val index = tabInflater?.indexOf(homeTabType) ?: return
        tabHost.currentTab = index
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so that the red dot reflects pages clicked since the last check.
        updateMineRedDot()
        PluginRegistry2
                .getWordPlugin()
                .wordCache
                .flush()
    }

    private fun fetchFlutterVocabAb() {
        addDisposable(ABTestHelper.getGroupRx(ABTests.FLUTTER_VOCAB, ABGroup.ORIGIN)
                .subscribe { abGroup ->
                    when (abGroup) {
                        ABGroup.V2 -> SharedPrefs.getInstance().putBoolean("sp.flutter.ab", true)
                        else -> SharedPrefs.getInstance().putBoolean("sp.flutter.ab", false)
                    }
                })
    }

    private fun fetchFlutterWebConfig() {
        // Runs on the IO scheduler because execute blocks until the response arrives.
        addDisposable(Observable.create<Any> {
            val response = try {
                ApiClientFactory.createDefault().okHttpClient()
                        .newCall(Request
                                .Builder()
                                .url(LMConfig.ResourceUrl.getUrl() + "flutter_web_cover")
                                .method("GET", null)
                                .build())
                        .execute()
            } catch (e: Exception) {
                // A network failure is logged and turned into a null response, so the preference
                // is still written below.
                Logger.logException("HomeActivity", e, "Error occurred in fetch pecado: flutter_web_cover")
                null
            }
            // The body is stored only when the response is successful and the body is not blank.
            // Otherwise, including after a caught failure, "{}" is stored, so readers always get a
            // JSON object string. Example: a 404 with a body stores "{}".
            SharedPrefs.getInstance().putString("sp.flutter.webCoverConfig", response?.run { body()?.string()?.takeIf { isSuccessful && it.isNotBlank() } } ?: "{}")
        }.subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .subscribe({

                }) { err -> Logger.logException("HomeActivity", err, "Error occurred in fetchFlutterWebConfig()") })
    }

    private fun fetchFlutterUserCenterAb() {
        // Unlike the other lookups, this one passes V2 as the default group and an extra true
        // argument. V2 stores true and any other group stores false.
        addDisposable(ABTestHelper.getGroupRx(ABTests.FLUTTER_USER_CENTER, ABGroup.V2, true)
                .subscribe { abGroup ->
                    when (abGroup) {
                        ABGroup.V2 -> {
                            SharedPrefs.getInstance().putBoolean("sp.flutter.ab.usercenter", true)
                        }
                        else -> {
                            SharedPrefs.getInstance().putBoolean("sp.flutter.ab.usercenter", false)
                        }
                    }
                })
    }

    private fun fetchFlutterAutoRollbackAb() {
        // Passes ORIGIN as the default and true as the extra argument. Only V2 stores true.
        addDisposable(ABTestHelper.getGroupRx(ABTests.FLUTTER_USER_AUTO_ROLL_BACK, ABGroup.ORIGIN, true)
                .subscribe { abGroup ->
                    when (abGroup) {
                        ABGroup.V2 -> {
                            SharedPrefs.getInstance().putBoolean("sp.flutter.ab.auto.rollback", true)
                        }
                        else -> {
                            SharedPrefs.getInstance().putBoolean("sp.flutter.ab.auto.rollback", false)
                        }
                    }
                })
    }

    private fun updateMineRedDot() {
        // A missing set becomes an empty one; the copy keeps the set sent to getUserNotices
        // separate from the one returned by preferences.
        val clickedPages = UserPreferences.getInstance().getStringSet("sp.vira.mine.notification.clicked") ?: HashSet()
        val sendPages = HashSet(clickedPages)
        addSubscription(PluginRegistry2.getMinePlugin()
                .getUserNotices(sendPages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<UserShowNoticeModel>() {
                    override fun onNext(t: UserShowNoticeModel) {
                        super.onNext(t)
                        // The red dot shows, and the event is logged, only when shouldShow is true
                        // and showTab returns true. In every other case the MINE tab dot is
                        // hidden, which does nothing while tabInflater is null.
                        if (t.shouldShow) {
                            val tabShow = tabInflater?.showTab(HomeTabType.MINE) ?: false
                            if (tabShow) {
                                doUmsAction("show_mine_tab_red_dot")
                                return
                            }
                        }
                        tabInflater?.hideTab(HomeTabType.MINE)
                    }
                }))
    }

    override fun onDestroy() {
        // Uses the same id and listener that were registered in initView.
        HandlerRegistry.getDefaultChain().unregister("event.red.dot.update", redDotListener)
        planCreateListenerId?.let { EventCenter.removeListener("vira.event.plan.create_complete", it) }
        eventMonitor.cancelPending()
        super.onDestroy()
    }

    /**
     * Returns false for every request. For red-dot events its only effect is hiding the dot on the
     * tab type the event carries.
     */
    override fun test(req: Request2?): Boolean {
        when (req?.id) {
            "event.red.dot.update" -> {
                val event = req as RedDotUpdateEvent
                tabInflater?.hideTab(event.homeTabType)
            }
        }
        return false
    }

    private fun reportCannaryStatus() {
        CanaryInitializer.instance.getCanaryObservable(this, false).subscribeWithLog(null, "HomeActivity")
    }

    companion object Navigator {
        private const val KEY_SWITCH = "key.switch"

        /**
         * clearTop removes activities above an existing instance. SINGLE_TOP reuses that instance,
         * so the extras reach onNewIntent instead of a new activity.
         */
        fun start(context: Context, bundle: Bundle?, clearTop: Boolean) {
            val intent = Intent(context, HomeActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        /**
         * The tab type put under KEY_SWITCH is read back by switchTabFromIntent. Both flags are
         * set, so an existing instance is brought to the front and reused.
         */
        fun createSwitchIntent(context: Context, switchTo: HomeTabType): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(KEY_SWITCH, switchTo)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }
}
