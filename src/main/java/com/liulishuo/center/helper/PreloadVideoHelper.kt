/*
 * Caches guide videos on disk under StoragePaths.preloadVideoPath, naming each file after its
 * config key. start queues a download for every listed key whose file is missing. getVideoPath
 * returns the local file when it exists and otherwise the remote URL from LMConfig. clearVideo
 * deletes a cached file so that a later start fetches it again.
 */
package com.liulishuo.center.helper

import com.liulishuo.center.download.DownloadUtils
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.storage.StoragePaths
import java.io.File

class PreloadVideoHelper {

    companion object {

        /**
         * The URLs are read once, when the companion is first initialised, so start uses those
         * values even if the config changes later.
         */
        private val videoUrls =
            mapOf(
                "ptGuideVideoV2" to LMConfig.HostUrls.getConfigValue("ptGuideVideoV2").toString(),
                "ptGuideVideoV2Dark" to LMConfig.HostUrls.getConfigValue("ptGuideVideoV2Dark").toString(),
                "ptGuideVideoOrigin" to LMConfig.HostUrls.getConfigValue("ptGuideVideoOrigin").toString(),
                "journalGuideVideo1" to LMConfig.HostUrls.getConfigValue("journalGuideVideo1").toString(),
                "journalGuideVideo1Dark" to LMConfig.HostUrls.getConfigValue("journalGuideVideo1Dark").toString(),
                "journalGuideVideo2" to LMConfig.HostUrls.getConfigValue("journalGuideVideo2").toString(),
                "journalGuideVideo2Dark" to LMConfig.HostUrls.getConfigValue("journalGuideVideo2Dark").toString()
            )

        /**
         * The key is used unchanged as the file name. On any exception the remote URL is returned,
         * so callers always get a string, either a local path or a URL.
         */
        fun getVideoPath(key: String): String {
            return try {
                val file = File(StoragePaths.preloadVideoPath + File.separator + key)
                if (file.exists()) {
                    file.toString()
                } else {
                    LMConfig.HostUrls.getConfigValue(key).toString()
                }
            } catch (e: Exception) {
                Logger.d("PreloadVideoHelper", "disk not hit: for key= $key, and ${e.message}")
                LMConfig.HostUrls.getConfigValue(key).toString()
            }
        }

        /**
         * Only whether the file exists is checked, not its size or content. The download's success
         * and failure callbacks are empty, so nothing happens here when it ends.
         */
        fun start() {
            videoUrls.entries.forEach {
                val file = File(StoragePaths.preloadVideoPath + File.separator + it.key)
                if (!file.exists()) {
                    DownloadUtils.enqueueDownload(
                        it.value,
                        {},
                        {},
                        StoragePaths.preloadVideoPath + File.separator + it.key
                    )
                } else {
                    Logger.d("PreloadVideoHelper", "there is no need to repeat the download, key = ${it.key}")
                }
            }
        }

        /**
         * Exceptions are logged and not rethrown, and the Boolean result of delete is not checked.
         */
        fun clearVideo(key: String) {
            try {
                val file = File(StoragePaths.preloadVideoPath + File.separator + key)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                Logger.d("PreloadVideoHelper", "clearVideo fail,key = $key,and error = ${e.message}")
            }
        }

    }
}
