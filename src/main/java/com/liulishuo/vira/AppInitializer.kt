/*
 * Builds the app's startup work as module tasks and hands them to the boot task manager.
 * startInitialization is the entry point. It checks the privacy gate and a one-shot flag,
 * configures the manager, and then registers three groups of tasks: one for every process, one for
 * the main process and one for other processes. Each task has a block to run, and may also name
 * other modules through setTaskRefs and set a RunMode. The FeatureModule block runs
 * initializeModules, which wires up SDKs, plugins and Rx subscribers, including the nested error
 * handler, logout subscriber and startup metric listener.
 */
package com.liulishuo.vira

import android.app.Application
import android.os.Build
import android.os.Process
import android.webkit.WebView
import com.liulishuo.analytics.AppsFlyerAnalytics
import com.liulishuo.center.component.AnalyticsComponent
import com.liulishuo.center.component.AppConfig
import com.liulishuo.center.component.AppStateComponent
import com.liulishuo.center.component.BuglyComponent
import com.liulishuo.center.component.NetworkSecurityComponent
import com.liulishuo.center.component.ThanosComponent
import com.liulishuo.center.component.UserComponent
import com.liulishuo.center.component.ViraComponent
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.StringUtil
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.data_event.sync.StudyTimeSync
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.FeatureFlags
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.share.WeChatShare
import com.liulishuo.ui.image.PicassoInitializer
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.toast.ToastHelper
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.ui.utils.ResultCallback
import com.liulishuo.ui.utils.StartupStats
import com.liulishuo.ui.utils.StartupTimer
import com.liulishuo.vira.bootstrap.ComponentRegistrar
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.task.RunMode
import com.liulishuo.vira.task.TaskManager2
import com.liulishuo.vira.task.bootTaskStart
import com.liulishuo.vira.ui.SplashActivity
import com.liulishuo.vira.ui.cannary.CanaryInitializer
import com.liulishuo.vira.utils.StartupTracker
import com.liulishuo.vira.utils.TinkerHelper
import com.liulishuo.vira.utils.UserStatusSubscriber
import com.tencent.mmkv.MMKV
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import net.danlew.android.joda.JodaTimeAndroid
import rx.android.schedulers.AndroidSchedulers

object AppInitializer {
    /**
     * Read from AppConfig on every access rather than stored, so each task block sees whatever
     * AppConfig holds when that block runs.
     */
    private val application: Application
        get() = AppConfig.application
    /**
     * Set only after all tasks are registered. A later call returns before touching the manager,
     * even when force is true.
     */
    private var initialized = false

    fun startInitialization(force: Boolean = false) {
        // Without force, the call returns at once when isPrivacyAccepted() is true. Force bypasses
        // only this check, not the initialized guard below.
        if (!force && SplashActivity.isPrivacyAccepted()) {
            return
        }

        if (initialized) {
            return
        }

        // The builder lambda runs with the TaskManager2 as receiver, which is why this is passed
        // to the three registration helpers.
        AppConfig.application.bootTaskStart {
            configure {
                // Whether the manager is enabled follows FeatureFlags.enabled. The onStarted
                // callback passes the run's start and end times to StartupTimer.
                isEnabled = FeatureFlags.enabled
                onStarted {
                    StartupTimer.notifyAllInitTaskFinished(it.startTime, it.endTime)
                }
            }

            // All three groups go into the same manager, so main-process and other-process tasks
            // can name all-process modules such as CrashModule in setTaskRefs.
            initialInAllProcess(this)
            initialInMainProcess(this)
            initialInSecondaryProcess(this)
        }

        initialized = true
    }

    /**
     * 在前台进程执行的初始化
     */
    private fun initialInMainProcess(manager: TaskManager2) {
        manager.forMainProcess {
            manager.addTask(FlutterModule.instance) {
                setBlock {
                    FlutterRouter.navigator.init(application)
                }
                // No run mode is set here, so this task uses the manager's default.
                setTaskRefs(CrashModule.instance, EnvModule.instance, LogModule.instance)
            }

            manager.addTask(DarkModeModule.instance) {
                setBlock {
                    DarkModeUtil.registerNightModeListener(application.applicationContext) {
                        // The listener's boolean picks the style code. For example, true posts
                        // currentStyle 2 and false posts currentStyle 1.
                        EventCenter.postEvent(
                            "vira.event.common.user_interface_style_changed",
                            mapOf("currentStyle" to if (it) 2 else 1)
                        )
                    }
                }
            }

            manager.addTask(OneTapModule.instance) {
                setBlock {
                    // The login plugin is pre-initialized only for logged-out users; a logged-in
                    // user skips this block entirely.
                    if (!UserComponent.isLogin) {
                        PluginRegistry2.getLoginPlugin().preInit(application)
                    }
                }

                setRunMode(RunMode.Main)
                // KvModule is the task whose block calls UserComponent.init, and this block reads
                // UserComponent.isLogin.
                setTaskRefs(
                    CrashModule.instance,
                    KvModule.instance
                )
            }

            manager.addTask(AnalyticsModule.instance) {
                setBlock {
                    // UserComponent.userId is read when this block runs, not when the task is
                    // registered.
                    AnalyticsComponent.initUms(
                        application,
                        AppConfig.isReleaseBuild,
                        AppConfig.umsUrl,
                        AppConfig.umsPassword,
                        AppConfig.netConfigScheme,
                        AppConfig.appId,
                        UserComponent.userId,
                        AppConfig.channel,
                        AppConfig.deviceId
                    )
                }

                setRunMode(RunMode.Async)
                setTaskRefs(
                    EnvModule.instance,
                    CrashModule.instance,
                    KvModule.instance
                )
            }

            manager.addTask(NetworkModule.instance) {
                setBlock {
                    NetworkSecurityComponent.init(application)
                }
                // This task names AnalyticsModule as well as CrashModule, so it is tied to the UMS
                // setup above.
                setTaskRefs(CrashModule.instance, AnalyticsModule.instance)
            }

            manager.addTask(ImageLoaderModule.instance) {
                setBlock {
                    PicassoInitializer.init(application)
                }
                setRunMode(RunMode.Async)
                setTaskRefs(CrashModule.instance, EnvModule.instance, LogModule.instance)
            }

            manager.addTask(ArouterModule.instance) {
                setBlock {
                    ViraComponent.init(application)
                }
                setRunMode(RunMode.Async)
                setTaskRefs(CrashModule.instance)
            }

            manager.addTask(FeatureModule.instance) {
                setBlock {
                    initializeModules()
                }

                setTaskRefs(CrashModule.instance, EnvModule.instance, LogModule.instance, KvModule.instance)
                setRunMode(RunMode.Async)
            }
        }
    }

    /**
     * 所有进程都需执行的初始化
     */
    private fun initialInAllProcess(manager: TaskManager2) {
        manager.forAllProcesses {
            manager.addTask(EnvModule.instance) {
                // The block is empty; the task exists so that other tasks can name EnvModule in
                // setTaskRefs.
                setBlock {

                }
            }

            manager.addTask(CrashModule.instance) {
                setBlock {
                    BuglyComponent.init(
                        application,
                        AppConfig.isReleaseBuild,
                        AppConfig.appSecret
                    )
                }
                setTaskRefs(EnvModule.instance)
            }

            manager.addTask(LogModule.instance) {
                setBlock {
                    ThanosComponent.init(
                        application,
                        AppConfig.isReleaseBuild,
                        AppConfig.thanosAppId,
                        AppConfig.thanosAppSecret,
                        AppConfig.deviceId
                    )
                }
                setTaskRefs(CrashModule.instance, EnvModule.instance)
            }

            manager.addTask(KvModule.instance) {
                setBlock {
                    UserComponent.init(application)
                    // The login id is pushed to Thanos and Bugly only when it is non-null. A
                    // logged-out user leaves both without a user tag.
                    UserComponent.loginId?.let {
                        ThanosComponent.setUserLogin(it)
                        BuglyComponent.setUserLogin(it)
                    }
                }
                setTaskRefs(
                    LogModule.instance
                )
                setRunMode(RunMode.Async)
            }
        }
    }

    /**
     * 非主进程所需初始化
     */
    private fun initialInSecondaryProcess(manager: TaskManager2) {
        manager.forOtherProcesses {
            manager.addTask(WebModule.instance) {
                setBlock {
                    // From Android P on, WebView data directories cannot be shared between
                    // processes. Each non-main process therefore sets its own suffix, and falls
                    // back to a fixed suffix when processName is empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (StringUtil.isEmpty(this@forOtherProcesses.processName)) {
                            WebView.setDataDirectorySuffix("com.liulishuo.vira.third")
                        } else {
                            WebView.setDataDirectorySuffix(this@forOtherProcesses.processName)
                        }
                    }
                }
                setTaskRefs(CrashModule.instance)
            }
        }
    }

    private fun initializeModules() {
        // 安全检查判定为拒绝时，结束进程
        if (LMConfig.SecurityConfig.isSecurityDisabled()) {
            // The process is killed and then System.exit(0) is called, so none of the setup below
            // runs for a rejected security check.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }

        // This sets RxJava 2's global handler, so errors that cannot be delivered to a subscriber
        // reach ErrorHandler instead of the default handling, which throws them to the thread's
        // uncaught exception handler.
        RxJavaPlugins.setErrorHandler(
            ErrorHandler()
        )

        WeChatShare.getInstance().init(application,
            LMConfig.AppIdConfig.getAppId(), null, null, LMConfig.ClientKeys.appKey)

        TinkerHelper.subscribeUms()
        TinkerHelper.subscribeLog()
        StudyTimeSync.migrateToMillis()
        // AppsFlyer gets the user id as it stands when this task runs.
        AppsFlyerAnalytics.init(application, UserComponent.userId)

        JodaTimeAndroid.init(application)

        PluginRegistry2.getAppPlugin().init()

        PluginRegistry2.getLoginPlugin().init()

        PluginRegistry2.getBookPlugin().init()

        PluginRegistry2.getStudyTimePlugin().init()

        // Status changes are delivered to UserStatusSubscriber on the Android main thread.
        UserHelper.getUserStatusSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserStatusSubscriber(application))

        // Every unauthorized emission leads to UserHelper.logout(false) through
        // UserStateSubscriber. onBackpressureDrop discards emissions that arrive while the
        // subscriber has no outstanding demand, instead of buffering them.
        ApiClientFactory.createDefault().getUnAuthSubject()
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserStateSubscriber())

        PluginRegistry2.getWebPlugin().setup(application)

        StartupTimer.apply {
            // A new listener is created here, so its metricReported flag starts as false.
            setListener(StartupMetricListener())
        }

        AppStateComponent.init(application)

        ComponentRegistrar.register(application)

        ToastHelper.registerListener()

        MMKV.initialize(application)

        CanaryInitializer.init(application)
    }

    class ErrorHandler : Consumer<Throwable> {
        /**
         * Every error is logged. It is also sent to CrashReporter only when AppInfo.isDebuggable()
         * is true; otherwise it is only logged.
         */
        override fun accept(throwable: Throwable) {
            Logger.logException(this, throwable, "errorHandler caught a error")

            if (AppInfo.isDebuggable()) {
                CrashReporter.reportCaughtException(throwable)
            }
        }
    }

    class UserStateSubscriber : DefaultSubscriber<Any>() {
        /**
         * Any emitted value, including null, triggers the logout after the default handling.
         */
        override fun onNext(o: Any?) {
            super.onNext(o)
            UserHelper.logout(false)
        }
    }

    class StartupMetricListener : ResultCallback {
        /**
         * A one-shot flag per listener instance that makes notifyFirstFrameRendered fire at most
         * once.
         */
        private var metricReported = false
        override fun onResult(startupMetric: StartupStats) {
            // The notification fires only once a non-splash screen has rendered. For example, an
            // empty list or [SplashActivity] does nothing, while [SplashActivity, another
            // activity] notifies and sets the flag.
            if (!metricReported) {
                // 只渲染了 SplashActivity 时不通知
                if (startupMetric.activityRenderedList.size > 0 && !(startupMetric.activityRenderedList.size == 1 &&
                        startupMetric.activityRenderedList.first().activityClass == SplashActivity::class.java)) {
                    AppStateComponent.notifyFirstFrameRendered()
                    metricReported = true
                }
            }

            // The cold-start report runs on every result, whether or not the first-frame notice
            // has already been sent.
            StartupTracker.reportColdStart(startupMetric)
        }
    }
}
