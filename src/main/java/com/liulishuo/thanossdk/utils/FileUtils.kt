/*
 * File helpers that log failures through ThanosSelfLog instead of throwing. writeString replaces
 * the whole file with the text (Kotlin's writeText uses UTF-8) and swallows IOException.
 * readString gives null both for a missing file and on a read error.
 */
package com.liulishuo.thanossdk.utils

import java.io.File
import java.io.IOException

object FileUtils {

    fun writeString(file: File, content: String) {
        try {
            file.writeText(content)
        } catch (e: IOException) {
            ThanosSelfLog.logError("FileUtils") { e.message }
        }
    }

    /**
     * Null when the file is missing or can't be read.
     */
    fun readString(file: File): String? {
        return try {
            if (file.exists()) file.readText() else null
        } catch (e: IOException) {
            ThanosSelfLog.logError("FileUtils") { e.message }
            null
        }
    }

    /**
     * getFileName does not touch the disk; for "/a/b.txt" it returns "b.txt".
     */
    fun getFileName(path: String): String = File(path).name
}
