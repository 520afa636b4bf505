/*
 * Handles push payloads by parsing their JSON into a PushMessageModel and sending analytics
 * events. Showing a notification reports a receive event and then a display event. Opening a
 * notification starts the home screen with a link-dispatching activity on top, then reports a
 * click. Each public entry point catches and logs its own exceptions. Parsing happens before any
 * report, so a message that fails to parse sends no events.
 */
package com.liulishuo.vira.notification.log

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.notification.model.PushMessageModel
import com.liulishuo.vira.notification.ui.NotificationHostActivity
import org.json.JSONObject

class PushMessageHandler {

    fun logPush(context: Context, pushMessage: String, extras: Bundle) {
        Logger.logInfo(TAG, "push: $pushMessage, extra: $extras")
    }

    fun showNotification(message: String, title: String) {
        Logger.logInfo(TAG, "msg: $message")
        try {
            val parsedMessage = PushMessageParser.parseMessage(JSONObject(message))
            // The parser never reads a title, so the caller's title is set here before either
            // report. openNotification does not set it, so its click event sends the model's
            // default title.
            parsedMessage.title = title
            reportReceive(parsedMessage)
            reportDisplay(parsedMessage)
        } catch (e: Exception) {
            Logger.logException(javaClass, e, "showNotifyMessage failed")
        }
    }

    fun openNotification(context: Context, pushMessage: String) {
        Logger.logInfo(TAG, "push msg: $pushMessage")
        try {
            val parsedMessage = PushMessageParser.parseMessage(JSONObject(pushMessage))
            launchMessage(context, parsedMessage)
        } catch (e: Exception) {
            Logger.logException(javaClass, e, "openNotificationMessage failed")
        }
    }

    private fun launchMessage(context: Context, model: PushMessageModel) {
        // Both intents go into one PendingIntent.getActivities call, which starts them as a stack
        // with the last on top. NotificationHostActivity then opens above the home activity, so
        // leaving it returns to home rather than closing the app.
        val intents = arrayOfNulls<Intent>(2)
        val launchClass = PluginRegistry2.getAppPlugin().homeActivityClass
        intents[0] = Intent.makeMainActivity(ComponentName(context, launchClass))
        intents[1] = NotificationHostActivity.createIntent(context, model.link)
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for a single send. The
        // safe call skips sending if no PendingIntent is returned.
        PendingIntent.getActivities(context, 0, intents, PendingIntent
                .FLAG_ONE_SHOT)
                ?.send()
        // The click is reported after the send is attempted; an exception from getActivities or
        // send skips it and is logged by openNotification.
        reportClick(model)
    }

    /**
     * All three reporters send the same push_id, type and title params, with type as its decimal
     * string; only the event name differs.
     */
    private fun reportDisplay(model: PushMessageModel) {
        val params = HashMap<String, String>()
        params["push_id"] = model.resourceId
        params["type"] = model.type.toString()
        params["title"] = model.title
        AnalyticsTracker.trackEvent("push_display", params)
    }

    private fun reportReceive(model: PushMessageModel) {
        val params = HashMap<String, String>()
        params["push_id"] = model.resourceId
        params["type"] = model.type.toString()
        params["title"] = model.title
        AnalyticsTracker.trackEvent("push_receive", params)
    }

    private fun reportClick(model: PushMessageModel) {
        val params = HashMap<String, String>()
        params["push_id"] = model.resourceId
        params["type"] = model.type.toString()
        params["title"] = model.title
        AnalyticsTracker.trackEvent("push_click", params)
    }

    companion object {
        private const val TAG = "LMPushMessageHandler"
    }
}
