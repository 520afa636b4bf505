package com.liulishuo.vira

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.AppFeaturePlugin
import java.lang.reflect.Proxy

/** The app's own AppPlugin is not in the build yet; this one names the screen a notification opens beneath. */
object AppPluginTestEnv {
    fun useAsHomeActivity(activityClass: Class<*>) {
        val plugin = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppFeaturePlugin::class.java)) { _, method, _ ->
            if (method.name == "getHomeActivityClass") activityClass else null
        }
        PluginRegistry2::class.java.getDeclaredField("appPlugin").apply { isAccessible = true }.set(null, plugin)
    }
}
