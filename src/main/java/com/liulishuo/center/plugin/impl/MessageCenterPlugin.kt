/*
 * A Plugin whose default init attaches it through Plugin.PluginHelper. Implementations report and
 * perform initialization, hook application creation and open the message center.
 */
package com.liulishuo.center.plugin.impl

import android.app.Application
import android.content.Context
import com.liulishuo.center.plugin.Plugin

interface MessageCenterPlugin : Plugin {

    override fun init() {
        Plugin.PluginHelper.attach(this)
    }

    fun isInitialized(): Boolean

    fun initialize(status: Boolean, application: Application)

    fun openMessageCenter(context: Context)

    fun onApplicationCreate(application: Application)
}
