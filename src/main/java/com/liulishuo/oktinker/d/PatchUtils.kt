/*
 * Helpers for downloading and installing patches. They parse versions, derive patch file paths
 * from the app and patch versions, and keep a per-device rollout percentage and per-version MD5s
 * in the "oktinker" preferences file.
 */
package com.liulishuo.oktinker.d

import android.content.Context
import com.liulishuo.oktinker.OkTinker
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import java.io.File
import java.util.Random

object PatchUtils {

    private const val PREFS = "oktinker"

    /**
     * A null or non-numeric version becomes 0; for example, "abc" gives 0 and "1700" gives 1700.
     */
    fun parseVersion(version: String?): Long = version?.toLongOrNull() ?: 0L

    fun getAppVersion(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * This device's place in the gray release, from 1 to 100, kept once drawn.
     */
    fun getCurrentPercentage(): Int {
        val prefs = OkTinker.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var percentage = prefs.getInt("percentage", 0)
        // A stored 0 means none has been drawn yet, since drawn values are never 0.
        if (percentage == 0) {
            // nextInt(100) gives 0 to 99, so the result is 1 to 100; for example, a draw of 41
            // stores 42.
            percentage = Random().nextInt(100) + 1
            prefs.edit().putInt("percentage", percentage).apply()
        }
        return percentage
    }

    /**
     * The download goes to the cache dir; for example, appVersion 120 and version 5 give
     * oktinker/120_5.apk.
     */
    fun getPatchFile(context: Context, version: Long, appVersion: Int): File =
            File(context.cacheDir, "oktinker/${appVersion}_$version.apk")

    /**
     * This path has the same name as getPatchFile but sits under filesDir.
     */
    fun getTargetFile(context: Context, version: Long, appVersion: Int): File =
            File(context.filesDir, "oktinker/${appVersion}_$version.apk")

    /**
     * Copies the downloaded patch to its target and returns the copy's MD5, or null when the copy
     * fails.
     */
    fun copyPatch(patchFile: File, targetFile: File): String? = try {
        // Passing true overwrites an existing target, and the MD5 is computed on the copy, not the
        // source.
        patchFile.copyTo(targetFile, true)
        SharePatchFileUtil.getMD5(targetFile)
    } catch (e: Exception) {
        null
    }

    fun saveMd5(md5: String, version: Long) {
        // Stored under a key like "md5_5" for version 5, so each version keeps its own entry.
        OkTinker.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("md5_$version", md5).apply()
    }
}
