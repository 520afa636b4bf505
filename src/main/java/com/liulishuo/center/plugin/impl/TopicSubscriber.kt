/*
 * A Plugin whose default init attaches it through Plugin.PluginHelper. It subscribes to a topic
 * and returns an RxJava 1 Subscription.
 */
package com.liulishuo.center.plugin.impl

import android.content.Context
import com.liulishuo.center.plugin.Plugin
import rx.Subscription

interface TopicSubscriber : Plugin {

    override fun init() {
        Plugin.PluginHelper.attach(this)
    }

    fun subscribeToTopic(context: Context, upc: String, orderSource: String): Subscription
}
