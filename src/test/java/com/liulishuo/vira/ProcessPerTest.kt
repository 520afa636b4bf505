package com.liulishuo.vira

import androidx.core.content.FileProvider
import com.liulishuo.oktinker.OkTinker
import com.liulishuo.sdk.util.ForegroundTracker
import com.tencent.tinker.lib.tinker.Tinker
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric boots the manifest's Application for each test in one JVM, where Android starts a
 * new process: the install-once state of the patch loader (with its crash handler) is cleared
 * before each boot, and so are the FileProvider's roots (each boot has its own cache folders).
 */
class ProcessPerTest : TestEnvironmentLifecyclePlugin {
    private val jvmUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler(jvmUncaughtHandler)
        clearPatchLoader()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    companion object {
        /** The activity tracker follows the first Application it was given; a new boot's one is followed anew. */
        fun clearActivityTracker() {
            for (field in listOf("application", "activityCount", "startedCount")) {
                ForegroundTracker::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, if (field == "application") null else 0)
            }
        }

        fun clearPatchLoader() {
            val delegate = OkTinker::class.java.getDeclaredField("implDelegate").apply { isAccessible = true }.get(OkTinker)
            delegate.javaClass.getDeclaredField("value").apply { isAccessible = true }.set(delegate, null)
            Tinker::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}
