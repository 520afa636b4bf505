/*
 * Lets the user switch push notifications and a daily learning reminder on or off and pick the
 * reminder time. The reminder state and time are read from UserPreferences at start; the time is
 * stored in seconds but held here as minutes of the day. Every reminder change goes through
 * persistRemindConfig, which saves the preferences, sets the local alarm through
 * ViraRemindReceiver and uploads the config, while RemindSyncSubscriber records whether that
 * upload failed. On every resume a plugin check decides whether the reminder switch is usable;
 * when it is not, the switch is disabled and unchecked, a hint is shown, and tapping the row opens
 * the system notification settings instead.
 */
package com.liulishuo.vira.mine.ui

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.api.RemindConfigApi
import com.liulishuo.vira.mine.model.ViraRemindConfigModel
import com.liulishuo.vira.mine.receiver.ViraRemindReceiver
import kotlinx.android.synthetic.main.activity_learning_remind.*
import rx.android.schedulers.AndroidSchedulers

@Route(path = "/mine/learning_remind")
class LearningRemindActivity : BaseActivity() {
    companion object {

        /**
         * Lives in the companion so it can be called without an activity; the response is observed
         * on the main thread by RemindSyncSubscriber.
         */
        fun uploadRemindConfig(minutes: Int, isEnable: Boolean) {
            ApiClientFactory.createDefault()
                    .createService(RemindConfigApi::class.java, ExecutionType.RxJava)
                    .submitRemindConfig(ViraRemindConfigModel(minutes, isEnable))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RemindSyncSubscriber())
        }

        /**
         * Both a response with success false and an error set the sync-failed flag, and only a
         * successful response removes it, so the flag reflects the most recent upload that
         * finished.
         */
        private class RemindSyncSubscriber : DefaultSubscriber<CommonResponseModel>() {
            override fun onNext(t: CommonResponseModel) {
                super.onNext(t)
                if (!t.success) {
                    Logger.logDebug(LearningRemindActivity::class.java, "Sync user remind config failed!")
                    UserPreferences.getInstance().putBoolean("sp.vira.remind.sync.failed", true)
                } else {
                    Logger.logDebug(LearningRemindActivity::class.java, "Sync user remind config successful!")
                    UserPreferences.getInstance().remove("sp.vira.remind.sync.failed")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug(LearningRemindActivity::class.java, "Sync user remind config failed!")
                UserPreferences.getInstance().putBoolean("sp.vira.remind.sync.failed", true)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_learning_remind

    private var remindMinutes: Int = 0

    private var notificationEnabled: Boolean = true

    override fun initView() {
        initUmsContext("dashboard", "show_reading_remind")

        val pushState = PluginRegistry2.getNotificationPlugin().isInitialized()
        val remindState = UserPreferences.getInstance().getBoolean("sp.vira.remind.status", false)
        // The default 9 * 3600 + 30 * 60 = 34200 seconds divided by 60 gives 570 minutes, which is
        // 09:30.
        remindMinutes = UserPreferences.getInstance().getInt("sp.vira.remind.time", 9 * 60 * 60 + 30 * 60) / 60
        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), onclickListener = View.OnClickListener { onBackPressed() })
        // Both switches are set before their listeners are attached, so restoring the saved state
        // does not log events or persist anything.
        switch_push.isChecked = pushState
        switch_remind.isChecked = remindState
        setRemindViewsEnabled(remindState)
        // With 570 minutes the placeholder gets 570 / 60 = 9 hours and 570 % 60 = 30 minutes.
        tv_remind_time.text = getString(R.string.mine_time_placeholder, remindMinutes / 60, remindMinutes % 60)
        ll_set_push_state.setOnClickListener {
            switch_push.toggle()
        }
        // The reminder switch is disabled only when refreshNotificationState found notifications
        // unavailable, so in that case the row sends the user to the system settings instead of
        // toggling.
        ll_set_remind_state.setOnClickListener {
            if (switch_remind.isEnabled) {
                switch_remind.toggle()
            } else {
                try {
                    val intent = Intent()
                    // Above API 25 the package goes in the standard extra; from API 21 to 25 the
                    // app_package and app_uid extras are used; older versions fall back to the app
                    // details page.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    } else {
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:$packageName")
                    }
                    // startActivity can throw when no activity handles the intent, so the failure
                    // is only logged.
                    startActivity(intent)
                } catch (e: Exception) {
                    Logger.logError(this, "Error open app notification settings!")
                }
            }
        }
        switch_push.setOnCheckedChangeListener { _, isChecked ->
            PluginRegistry2.getNotificationPlugin().initialize(isChecked, application)
            if (isChecked) {
                doUmsAction("turn_on_push")
            } else {
                doUmsAction("turn_off_push")
            }
        }
        switch_remind.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            val value = tv_remind_time.text.toString()
            val kv = UmsKeyValue("remind_time", value)
            if (isChecked) {
                doUmsAction("turn_on_remind", kv)
            } else {
                doUmsAction("turn_off_remind", kv)
            }
            // The time views follow the switch before the new state is saved.
            setRemindViewsEnabled(isChecked)
            persistRemindConfig()
        }
        ll_set_remind_time.setOnClickListener {
            // The picker opens only while notifications are usable, as last checked in onResume.
            if (notificationEnabled) {
                val onTimeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
                    if (timePicker.isShown) {
                        // For example, 21:05 gives 21 * 60 + 5 = 1265 minutes, which
                        // persistRemindConfig saves as 75900 seconds.
                        remindMinutes = hour * 60 + minute
                        tv_remind_time.text = getString(R.string.mine_time_placeholder, hour, minute)
                        persistRemindConfig()
                    }
                }
                // Below Lollipop an explicit dialog theme is applied; both branches use 24-hour
                // mode and start from the current reminder time.
                val timePickerDialog = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    TimePickerDialog(this, R.style.DatePickerDialogTheme, onTimeSetListener,
                            remindMinutes / 60, remindMinutes % 60, true)
                } else {
                    TimePickerDialog(this, onTimeSetListener, remindMinutes / 60, remindMinutes % 60, true)
                }
                // The buttons are recolored in the show listener because an AlertDialog's buttons
                // exist only after it has been shown.
                timePickerDialog.setOnShowListener {
                    val color = ContextCompat.getColor(this, R.color.vira_dark1)
                    timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
                    timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
                }
                timePickerDialog.show()
            }
        }
    }

    /**
     * Rechecking here picks up changes the user made in the system settings before returning.
     */
    override fun onResume() {
        super.onResume()
        refreshNotificationState()
    }

    /**
     * Saves the state to the preferences first, then sets the local alarm, then uploads, and
     * finally posts a user-changed event; the time goes out in seconds to both the alarm and the
     * upload.
     */
    private fun persistRemindConfig() {
        val isEnable = switch_remind.isChecked
        val seconds = remindMinutes * 60
        UserPreferences.getInstance().putBoolean("sp.vira.remind.status", isEnable)
        UserPreferences.getInstance().putInt("sp.vira.remind.time", seconds)
        ViraRemindReceiver.setRemindAlarm(this, isEnable, seconds)
        uploadRemindConfig(seconds, isEnable)
        UserHelper.postUserChangedEvent()
    }

    private fun refreshNotificationState() {
        // The mine plugin's answer alone decides whether the reminder can be used.
        notificationEnabled = PluginRegistry2.getMinePlugin().isWithdrawEnabled(this)
        switch_remind.isEnabled = notificationEnabled
        if (notificationEnabled) {
            tv_notification_disabled_hint.visibility = View.INVISIBLE
        } else {
            tv_notification_disabled_hint.visibility = View.VISIBLE
            // When the switch was on, unchecking it fires its listener, which logs turn_off_remind
            // and persists and uploads the disabled state.
            switch_remind.isChecked = false
        }
    }

    /**
     * Enables or disables the time row together with its title, value and icon, so the clickable
     * row matches how it looks.
     */
    private fun setRemindViewsEnabled(enable: Boolean) {
        ll_set_remind_time.isEnabled = enable
        tv_remind_time_title.isEnabled = enable
        tv_remind_time.isEnabled = enable
        iv_remind_time_icon.isEnabled = enable
    }
}
