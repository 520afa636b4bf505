/*
 * Shows download progress as a silent, low-priority ongoing notification. One builder is made per
 * instance and reused, so each updateProgress call only changes the bar and the percent text and
 * reposts under id 1, replacing the earlier notification instead of adding another.
 */
package com.liulishuo.center.update

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.liulishuo.center.R
import com.liulishuo.sdk.util.NotificationHelper2

/**
 * The ongoing notification of the APK download; each update shows the percentage done.
 */
class UpdateNotificator(private val context: Context) {

    private val builder: NotificationCompat.Builder = NotificationHelper2.createNotificationBuilder(context)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setContentTitle(context.getString(R.string.app_name))
        .setSmallIcon(R.drawable.ic_notification_36_dp)

    fun updateProgress(percent: Int): Notification {
        // The bar's maximum is 100; e.g. percent 42 fills it 42% and sets the text to "42%".
        val notification = builder
            .setProgress(100, percent, false)
            .setContentText("$percent%")
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(1, notification)
        return notification
    }
}
