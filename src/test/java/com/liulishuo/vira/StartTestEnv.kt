package com.liulishuo.vira

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.center.component.AnalyticsComponent
import com.liulishuo.center.component.AppConfig as ViraConfig
import com.liulishuo.center.component.AppStateComponent
import com.liulishuo.center.component.ViraComponent
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.vira.utils.UserStatusSubscriber
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Subscription
import java.security.Permission

/**
 * Runs the app's screens as the app starts them: the launcher, then each activity it starts. A
 * process end (System.exit) is caught and thrown to the test as [ProcessEnded].
 */
object StartTestEnv {
    class ProcessEnded(val status: Int) : SecurityException("process ended with $status")

    /** The consent that the splash stores on its dialog's positive button. */
    fun storeConsent() = SharedPrefs.getInstance().putBoolean("sp.vira.login.privacy_changed.11.3", false)

    fun <T> catchingProcessEnd(block: () -> T): T {
        val main = Thread.currentThread()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                if (Thread.currentThread() === main) throw ProcessEnded(status)
                // The whole process ends: the main thread stops waiting, this thread never goes on.
                main.interrupt()
                while (true) Thread.sleep(Long.MAX_VALUE)
            }
        })
        try {
            return block()
        } finally {
            System.setSecurityManager(null)
        }
    }

    /**
     * The app's init ends the process at its security check (no security constant here), so the
     * jobs past the consent begin behind it: with what init would have set up for them.
     */
    fun pastTheCheck(): Subscription {
        val app = RuntimeEnvironment.getApplication()
        ViraComponent.init(app)
        AnalyticsComponent.initUms(app, ViraConfig.isReleaseBuild, ViraConfig.umsUrl, ViraConfig.umsPassword,
            ViraConfig.netConfigScheme, ViraConfig.appId, null, ViraConfig.channel, ViraConfig.deviceId)
        RxJavaPlugins.setErrorHandler(AppInitializer.ErrorHandler())
        MMKV.initialize(app)
        ProcessPerTest.clearActivityTracker()
        AppStateComponent.init(app)
        com.liulishuo.ui.toast.ToastHelper.registerListener()
        return UserHelper.getUserStatusSubject().subscribe(UserStatusSubscriber(app))
    }

    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    fun launcher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The next activity that the app starts, once it has started one (within ten seconds). */
    fun next(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
            idle()
        }
        return null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
