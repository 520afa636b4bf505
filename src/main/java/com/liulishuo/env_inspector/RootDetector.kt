/*
 * Reports whether an su binary is present by checking candidate files lazily, in order, and
 * stopping at the first that exists. A file whose existence check throws counts as absent.
 */
package com.liulishuo.env_inspector

import java.io.File

class RootDetector {
    companion object {
        @JvmStatic
        fun isRooted(): Boolean =
                suFiles.any {
                    try {
                        it.exists()
                    } catch (e: Exception) {
                        false
                    }
                }

        // Candidate locations of the su binary: every PATH entry first, then well-known system paths.
        private val suFiles = sequence<File> {
            // With no PATH variable set, only the three fixed paths below are checked.
            System.getenv("PATH")?.also { path ->
                yieldAll(path.split(':').asSequence().map { File(it, "su") })
            }
            yield(File("/system/bin/su"))
            yield(File("/system/xbin/su"))
            yield(File("/sbin/su"))
        }
    }
}
