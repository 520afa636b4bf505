/*
 * Schedules a daily repeating alarm at the user's chosen remind time and, when it fires, shows a
 * reading-reminder notification built from cached message items. The companion methods read the
 * enabled flag and time from UserPreferences, then either arm or cancel one broadcast
 * PendingIntent. onReceive handles that broadcast and also boot completion. On the alarm action,
 * getTodayRemindItem parses the cached JSON, keeps items whose time window covers now and picks
 * one at random. The notification is posted under tag "vira_learn_remind" with id 0, which
 * cancelRemindNotification also clears.
 */
package com.liulishuo.vira.mine.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.liulishuo.center.helper.PushType
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.model.ViraRemindItemModel
import com.liulishuo.vira.mine.model.ViraRemindMessageModel
import com.liulishuo.vira.mine.ui.ViraRemindUmsActivity

import java.util.Calendar
import java.util.Random

class ViraRemindReceiver : BroadcastReceiver() {

    companion object {
        fun cancelRemindNotification(context: Context) {
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Tag and id must match the ones passed to notify in onReceive, or the shown reminder
            // would not be removed.
            notificationManager.cancel("vira_learn_remind", 0)
        }

        /**
         * The enabled flag defaults to false, so with nothing stored this cancels any pending
         * alarm instead of arming one.
         */
        fun rescheduleRemind(context: Context) {
            scheduleRemind(
                context,
                UserPreferences.getInstance().getBoolean("sp.vira.remind.status", false)
            )
        }

        fun scheduleRemind(context: Context, enabled: Boolean) {
            // A missing time yields -1, which setRemindAlarm treats like a disabled remind and
            // cancels.
            val reminderHour = UserPreferences.getInstance().getInt(
                "sp.vira.remind.time", -1
            )
            setRemindAlarm(context, enabled, reminderHour)
        }

        // hourOfDay holds the remind time as seconds since midnight; -1 means unset
        fun setRemindAlarm(context: Context, enabled: Boolean, hourOfDay: Int) {
            // The intent is rebuilt with the same component, action and request code 0 on every
            // call, so the PendingIntent matches the one already registered; FLAG_UPDATE_CURRENT
            // reuses it, and cancel removes the existing alarm.
            val receiver = Intent(context, ViraRemindReceiver::class.java)
            receiver.action = "action.vira.remind.notification"
            val piBroadcast = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (enabled) {
                if (hourOfDay != -1) {
                    // Example: 30600 seconds gives hour 30600 / 3600 = 8 and minute (30600 % 3600)
                    // / 60 = 1800 / 60 = 30, so 08:30.
                    val hour = hourOfDay / 3600
                    val minute = (hourOfDay % 3600) / 60

                    val calendar = Calendar.getInstance()
                    // Only hour and minute are overwritten below; seconds and milliseconds keep
                    // the current clock values.
                    calendar.timeInMillis = System.currentTimeMillis()
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)

                    // today's time has already passed, start tomorrow
                    if (calendar.timeInMillis < System.currentTimeMillis())
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                    Logger.logInfo(
                        ViraRemindReceiver::class.java,
                        "vira[operateCViraRemind hour:%d minute:%d]",
                        hour, minute
                    )
                    // Inexact so the system may batch it with other alarms; RTC_WAKEUP wakes the
                    // device, and it repeats every day from the first trigger.
                    alarmManager.setInexactRepeating(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            AlarmManager.INTERVAL_DAY, piBroadcast
                    )
                } else {
                    // Enabled but no time stored, so nothing can be scheduled.
                    alarmManager.cancel(piBroadcast)
                }
            } else {
                alarmManager.cancel(piBroadcast)
            }
        }
    }

    /**
     * Returns null when the cache holds no message model, the model has no items, or no item is
     * currently valid; otherwise one valid item chosen at random.
     */
    private fun getTodayRemindItem(): ViraRemindItemModel? {
        val validItems = Lists.newArrayList<ViraRemindItemModel>()

        val messageModelJson = UserPreferences.getInstance().getString("sp.vira.remind.content")
        val datas = Gson().fromJson<ViraRemindMessageModel>(
            messageModelJson,
            object : TypeToken<ViraRemindMessageModel>() {

            }.type
        )
        if (null == datas || datas.items == null || datas.items!!.isEmpty()) {
            return null
        }
        // Items with exactly one of startTime or endTime set match neither branch and are dropped.
        for (remindJson in datas.items!!) {

            // items without a time range are always valid
            if (null == remindJson.startTime && null == remindJson.endTime) {
                validItems.add(remindJson)
                continue
            }

            // start and end times are in seconds
            if (null != remindJson.startTime && null != remindJson.endTime) {
                // Both bounds are inclusive; e.g. start 1000 and end 2000 accept a current time of
                // 1000 through 2000 seconds.
                if (remindJson.startTime!!.toLong() <= System.currentTimeMillis() / 1000 &&
                    remindJson.endTime!!.toLong() >= System.currentTimeMillis() / 1000
                ) {
                    validItems.add(remindJson)
                }
            }
        }
        val size = validItems.size
        if (size < 1) {
            return null
        } else {
            // Uniform pick, so with three valid items each is shown with probability one third.
            return validItems[Random().nextInt(size)]
        }
    }

    private fun createNotificationChannel(context: Context) {
        // Channels exist only from Android O; re-creating an existing channel id on each alarm
        // keeps the user's channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.mine_vira_learn_remind_channel)
            val description = context.getString(R.string.mine_vira_learn_remind_channel_desc)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("vira_learn_remind_channel_id", name, importance)
            channel.description = description
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "action.vira.remind.notification" -> {
                // No notification or analytics event when there is no valid item or its message is
                // empty.
                val item = getTodayRemindItem()
                if (item == null || TextUtils.isEmpty(item.message)) {
                    return
                }
                createNotificationChannel(context)
                val builder = NotificationCompat.Builder(context, "vira_learn_remind_channel_id")
                val mainActivityClass = PluginRegistry2.getAppPlugin().homeActivityClass
                // Two intents form a back stack: tapping opens ViraRemindUmsActivity on top of the
                // home activity, so Back lands on the home screen.
                val notificationIntent = PendingIntent.getActivities(
                    context,
                    0,
                    arrayOf(
                        Intent.makeMainActivity(ComponentName(context, mainActivityClass)),
                        Intent(context, ViraRemindUmsActivity::class.java)
                    ),
                    PendingIntent.FLAG_ONE_SHOT
                )
                // The drawable icon is used from Lollipop on; older versions fall back to the
                // launcher mipmap.
                val smallIcon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    R.drawable.ic_notification_36_dp
                } else {
                    R.mipmap.ic_launcher
                }
                val content = item.message
                builder.setSmallIcon(smallIcon)
                    .setColor(ContextCompat.getColor(context, R.color.vira_dark))
                    .setContentTitle(context.getString(R.string.mine_more_vira_remind_title))
                    .setContentText(content)
                    .setContentIntent(notificationIntent)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)

                // The received event is tracked whenever an item exists, even if the notification
                // below is not shown.
                val trackProp = Maps.newHashMap<String, String>()
                trackProp["category"] = "ddc_spec"
                trackProp["page_name"] = "reading_push"
                AnalyticsTracker.trackEvent("reading_remind_received", trackProp)

                // only show the notification while the app is in the background
                if (!ForegroundTracker.isInForeground() &&
                    PluginRegistry2.getMinePlugin().isWithdrawEnabled(context)
                ) {
                    // Reached only when the app is not in the foreground and the mine plugin's
                    // isWithdrawEnabled returns true; cancelling first replaces any earlier
                    // reminder with the same tag and id.
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager
                    manager.cancel("vira_learn_remind", 0)
                    manager.notify("vira_learn_remind", 0, builder.build())

                    val vibrator =
                        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibrates for 500 ms.
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(500)
                    }

                    val propMap = Maps.newHashMap<String, String>()
                    propMap["category"] = "ddc_spec"
                    propMap["page_name"] = "reading_push"
                    AnalyticsTracker.trackEvent("reading_remind_displayed", propMap)

                    // Records when and of which type the last push was shown.
                    UserPreferences.getInstance()
                        .putLong("sp.last_push_vira_time", System.currentTimeMillis())
                    UserPreferences.getInstance().putString(
                        "sp.last_push_type",
                        PushType.viraRemind.name
                    )
                }
            }

            // Alarms do not survive a reboot, so the daily alarm is re-armed from the stored flag
            // and time.
            Intent.ACTION_BOOT_COMPLETED -> {
                scheduleRemind(
                    context,
                    UserPreferences.getInstance().getBoolean("sp.vira.remind.status", false)
                )
            }
        }
    }
}
