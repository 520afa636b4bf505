package com.liulishuo.vira

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.sdk.runtime.AppInfo

object RouterHelper {
    fun initRouter(application: Application) {
        // Logging and debug mode are switched on only for debuggable builds, and before
        // ARouter.init.
        if (AppInfo.isDebuggable) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(application)
    }

    fun inject(any: Any) {
        ARouter.getInstance().inject(any)
    }
}
