package com.liulishuo.vira

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.sdk.runtime.AppInfo

object RouterHelper {
    fun initRouter(application: Application) {
        // Logging and debug mode are switched on only for debuggable builds, and before
        // ARouter.init.
        if (AppInfo.isDebuggable()) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        registerRouteTables()
        ARouter.init(application)
    }

    /**
     * ARouter's scan of the dex files finds no route tables on this host, so the tables that
     * arouter-compiler writes (scripts/routes.sh) are registered the way its register plugin does.
     */
    private fun registerRouteTables() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (table in listOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$table")
        }
    }

    fun inject(any: Any) {
        ARouter.getInstance().inject(any)
    }
}
