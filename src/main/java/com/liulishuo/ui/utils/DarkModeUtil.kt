/*
 * Keeps the app's light or dark choice. A stored Preference is applied as the AppCompat default
 * night mode. Each newly created AppCompatActivity's night-mode bits update a cached flag and
 * report changes. registerNightModeListener sets this up: it applies the saved choice, hooks
 * activity creation and starts fetching remote settings. isDisabledForDevice uses those settings
 * to turn the option off everywhere or for listed OS releases.
 */
package com.liulishuo.ui.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.ui.observer.SingleDummyObserver
import io.reactivex.Single
import retrofit2.http.GET

object DarkModeUtil {
    private const val SP_SETTINGS = "preferences.ui"
    private const val KEY_DARK_MODE = "preference.key.dark.mode"

    private const val TAG = "DarkModeUtil"

    /**
     * Null until the remote fetch succeeds; isDisabledForDevice retries the fetch while it stays
     * null.
     */
    private var settings: Settings? = null

    /**
     * Updated only by activity creation callbacks and starts false, so the first activity created
     * in night mode triggers onChange.
     */
    private var darkModeOn = false
    val isDarkModeOn: Boolean get() = darkModeOn
    @JvmStatic
    val isDarkModeActive: Boolean
        get() {
            return darkModeOn
        }

    @JvmStatic
    fun registerNightModeListener(context: Context, onChange: (darkModeOn: Boolean) -> Unit) {
        // The saved choice is applied first so that activities created afterwards inherit it.
        applyNightMode(loadPreference(context))

        ForegroundTracker.addActivityCallback(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Non-AppCompat activities are skipped and leave the flag unchanged.
                val appCompatActivity = activity as? AppCompatActivity ?: return

                val uiModeNightMask: Int = appCompatActivity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                Logger.d(TAG, "uiModeNightMask: $uiModeNightMask")

                // Any value other than UI_MODE_NIGHT_YES counts as day.
                val isDarkModeOn = when (uiModeNightMask) {
                    Configuration.UI_MODE_NIGHT_NO -> false
                    Configuration.UI_MODE_NIGHT_YES -> true
                    else -> false
                }
                Logger.d(TAG, "isDarkModeOn: $isDarkModeOn")

                // Compares against the flag before it is overwritten. Example: flag false, then a
                // night activity calls onChange(true); a second night activity does not.
                if (this@DarkModeUtil.isDarkModeOn != isDarkModeOn) {
                    onChange(isDarkModeOn)
                }
                this@DarkModeUtil.darkModeOn = isDarkModeOn
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
        this.loadRemoteSettings2()
    }

    private fun loadRemoteSettings2() {
        Logger.d(TAG, "loadRemoteSettings()")
        // Only onSuccess is overridden here, and it stores the fetched settings.
        LMApiManager.createService(SettingsApi::class.java, ExecutionType.RxJava2, LMApiManager.RequestPreference.DEFAULT, "https://api.example/")
            .fetchSettings()
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribe(object : SingleDummyObserver<Settings>() {
                override fun onSuccess(settings: Settings) {
                    super.onSuccess(settings)
                    this@DarkModeUtil.settings = settings
                    Logger.d(TAG, "loadRemoteSettings result: $settings")
                }
            })
    }

    /**
     * While settings are missing, returns false and starts another fetch, so that call stays false
     * even if the fetch later succeeds. Otherwise a global disable wins, and failing that the
     * Build.VERSION.RELEASE string is looked up in the list.
     */
    fun isDisabledForDevice(): Boolean {
        return settings?.let {
            val result = if (it.disabled) {
                Logger.d(TAG, "disable dark mode settings entrance for disable all")
                true
            } else {
                val hitOSVersion = it.disabledOSVersions.contains(Build.VERSION.RELEASE)
                Logger.d(TAG, "disable dark mode settings entrance for hit OSVersion")
                hitOSVersion
            }
            result
        } ?: false.also {
            loadRemoteSettings2()
            Logger.d(TAG, "enable for settings are not fetched")
        }
    }

    private interface SettingsApi {
        @GET("dark_mode")
        fun fetchSettings(): Single<Settings>
    }

    @Keep
    data class Settings(val disabled: Boolean, val disabledOSVersions: List<String>)

    @JvmStatic
    internal fun loadPreference(context: Context): Preference {
        /**
         * The stored value is an ordinal, so reordering Preference changes what saved values mean.
         */
        val index = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE)
            .getInt(KEY_DARK_MODE, defaultPreference().ordinal)

        return with(Preference.values()) {
            // An out-of-range index, such as 5, falls back to the default instead of throwing.
            if (index in 0..lastIndex) this[index] else defaultPreference()
        }
    }

    enum class Preference {
        FOLLOW_SYSTEM, NIGHT, DAY
    }

    /**
     * API levels above P default to following the system; older ones default to DAY.
     */
    private fun defaultPreference() = when {
        Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> Preference.FOLLOW_SYSTEM
        else -> Preference.DAY
    }

    @JvmStatic
    fun setDarkMode(context: Context, preference: Preference) {
        Logger.d(TAG, "setDarkMode: $preference")

        // The choice takes effect before it is persisted; apply() writes it asynchronously.
        applyNightMode(preference)
        savePreference(context, preference)
    }

    private fun applyNightMode(preference: Preference) {
        when (preference) {
            Preference.NIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            Preference.DAY -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            Preference.FOLLOW_SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    private fun savePreference(context: Context, preference: Preference) {
        context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE).edit()
            .putInt(KEY_DARK_MODE, preference.ordinal)
            .apply()
    }
}
