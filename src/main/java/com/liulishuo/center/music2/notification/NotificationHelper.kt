/*
 * Creates notification builders on a low-importance channel and routes notification button taps to
 * a MusicController through broadcasts. registerActions registers a receiver for every Action
 * under a suffix unique to that call, and returns an ActionRegistration. Its createIntent builds
 * broadcast PendingIntents that only that receiver matches, and dispose unregisters the receiver.
 * Register first, create intents afterwards, and dispose when done, because the receiver stays
 * registered on the given context until then.
 */
package com.liulishuo.center.music2.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.core.app.NotificationCompat

import com.liulishuo.center.R
import com.liulishuo.center.music2.control.MusicController

import java.util.concurrent.atomic.AtomicInteger

object NotificationHelper {
    enum class ChannelConfig(
        val channelName: String,
        val description: String,
        val channelId: String
    ) {
        FOREGROUND_MUSIC_SERVICE("音频服务", "示例应用音频服务", "foreground.music.service")
    }

    /**
     * On Android O and later a channel must exist before posting, so one is created on every call;
     * an existing id is not duplicated. Below O the channel id is ignored. Both paths set public
     * visibility and the small icon.
     */
    fun createNotificationBuilder(context: Context, channelConfig: ChannelConfig): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                channelConfig.channelId, channelConfig.channelName, NotificationManager.IMPORTANCE_LOW
            )
            mChannel.description = channelConfig.description
            val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(mChannel)
            NotificationCompat.Builder(context, channelConfig.channelId)
        } else {
            NotificationCompat.Builder(context, channelConfig.channelId)
        }.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_notification_36_dp)
    }

    /**
     * Starts at Int.MIN_VALUE, so the first suffix is ".-2147483647", and each registration gets a
     * different one.
     */
    private val actionCounter = AtomicInteger(Int.MIN_VALUE)

    enum class Action {
        DEFAULT,
        START,
        PAUSE,
        STOP,
        PREVIOUS,
        NEXT,
        CLOSE
    }

    /**
     * Broadcast Receiver 的生命周期和提供 PendingIntent 的逻辑
     */
    interface ActionRegistration {
        /**
         * 使用前提：[registerActions]
         */
        fun createIntent(context: Context, action: Action): PendingIntent

        fun dispose()
    }

    /**
     * 注册动作接口（即使 [context] 是 Application Context 也仍然需要手动管理）
     */
    fun registerActions(context: Context, controller: MusicController): ActionRegistration {
        // The suffix keeps receivers apart; for example, the second call yields action strings
        // like "PAUSE.-2147483646", which earlier receivers do not listen for.
        val nameSuffix = ".${actionCounter.incrementAndGet()}"
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Stripping the suffix recovers the Action name. A null intent, a null action or
                // an unknown name matches no branch and does nothing.
                when (intent?.action?.removeSuffix(nameSuffix)) {
                    Action.DEFAULT.name -> {
                        // no-op
                    }
                    Action.START.name -> {
                        controller.start(true)
                    }
                    Action.PAUSE.name -> {
                        controller.pause(true)
                    }
                    Action.STOP.name -> {
                        controller.stop()
                    }
                    Action.PREVIOUS.name -> {
                        controller.previous()
                    }
                    Action.NEXT.name -> {
                        controller.next()
                    }
                    Action.CLOSE.name -> {
                        controller.closeListener?.onCloseClicked()
                    }
                }
            }
        }
        val filter = IntentFilter()
        // Every Action is added, DEFAULT included, so any intent from createIntent reaches this
        // receiver.
        for (action in Action.values()) {
            filter.addAction(action.name + nameSuffix)
        }
        context.registerReceiver(receiver, filter)
        return object : ActionRegistration {
            override fun createIntent(context: Context, action: Action): PendingIntent {
                // Request code 0 is shared by all actions. The intents still differ by their
                // action string, so each Action of each registration gets its own PendingIntent,
                // and FLAG_UPDATE_CURRENT reuses it.
                val flag = PendingIntent.FLAG_UPDATE_CURRENT
                return PendingIntent.getBroadcast(context, 0, Intent(action.name + nameSuffix), flag)
            }

            // unregisterReceiver throws when the receiver is no longer registered; the exception
            // is swallowed, so a second dispose does nothing.
            override fun dispose() {
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: Exception) {
                }
            }
        }
    }
}
