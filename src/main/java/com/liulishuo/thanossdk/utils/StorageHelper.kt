package com.liulishuo.thanossdk.utils

import android.content.Context
import java.io.File

object StorageHelper {

    private var cacheDir: File? = null
    private var cacheDirPath: String? = null

    /**
     * Returns the log directory of the current process,
     * creating it on the first call and caching its path.
     */
    fun getCachePath(context: Context): String {

        // The path is cached for the life of the process, so later calls skip the disk check.
        cacheDirPath?.also { return it }

        cacheDir = createCacheDir(context)
        // One subdirectory per process under filesDir/thanos, named by ProcessName, e.g. "main".
        val cacheDirForProcess = File(cacheDir,
            ProcessName.getName(context))

        if (!cacheDirForProcess.exists()) {
            cacheDirForProcess.mkdirs()
        }

        cacheDirPath = cacheDirForProcess.absolutePath

        return cacheDirPath!!
    }

    private fun createCacheDir(context: Context) = File(context.filesDir, "thanos")

    fun getInfoFile(context: Context) = File(context.filesDir, "thanos-info.tmp")
}
