/*
 * A single Robolectric test that follows the reading reminder. It stores the reminder settings,
 * then checks that a boot broadcast schedules one daily alarm at the stored time. Next,
 * ViraRemindSyncJobService must fetch the stub server's message into preferences. Firing that same
 * alarm's PendingIntent must then record a "reading_remind_received" analytics event.
 */
package com.liulishuo.vira.mine

import android.app.AlarmManager
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.mine.receiver.ViraRemindReceiver
import com.liulishuo.vira.mine.service.ViraRemindSyncJobService
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LearningRemindTest {

    @Test
    fun reminderIsRescheduledOnBootAtItsTimeAndFiresWithTheFetchedMessage() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        server.publishRemindMessage("Ten minutes with your book?")
        val app = RuntimeEnvironment.getApplication()
        val events = ArrayList<String>()
        // Only unlabelled event names are collected, so events.first() is the first unlabelled
        // event after registration.
        AnalyticsTracker.addListener(object : AnalyticsTracker.AnalyticsListener2 {
            override fun onTrackEvent(eventName: String, params: Map<String, String>) {
                events.add(eventName)
            }

            override fun onTrackEventWithLabel(eventName: String, label: String, params: Map<String, String>) {}
        })
        // Reminder on at 08:30, as the reminder screen stores it.
        UserPreferences.getInstance().putBoolean("sp.vira.remind.status", true)
        // The time is stored as seconds since midnight: 8 * 3600 + 30 * 60 = 30600, which is
        // 08:30.
        UserPreferences.getInstance().putInt("sp.vira.remind.time", 8 * 3600 + 30 * 60)

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        // idle runs the boot receiver's work queued on the main thread before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle()
        val alarmManager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // single() fails if the boot broadcast scheduled no alarm or more than one.
        val alarm = alarmManager.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)

        // The sync job fetches the reminder texts from the server and reschedules.
        val service = Robolectric.setupService(ViraRemindSyncJobService::class.java)
        assertTrue(service.onStartJob(null))
        // The job's work completes asynchronously. The loop polls every 20 ms for up to 10 s,
        // idling the main looper so posted callbacks can store the content.
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
        while (UserPreferences.getInstance().getString("sp.vira.remind.content").isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(UserPreferences.getInstance().getString("sp.vira.remind.content")!!.contains("Ten minutes with your book?"))

        // The alarm goes off: the reminder is received with the fetched text.
        alarmManager.scheduledAlarms.single().operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("reading_remind_received", events.first())
    }
}
