/*
 * Extracts a zip archive's entries into an existing folder, keeping their directory layout, and
 * does nothing if the folder is missing. Each entry's canonical path is checked against the folder
 * first. Directories are then made, and files are created with their parents before the entry's
 * bytes are streamed in.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * A generalized way to unzip a file and its structure to a specified location.
 */
fun ZipFile.unZipTo(folder: File) {
    if (folder.exists()) {
        val rootPath = folder.canonicalPath
        entries().iterator().forEach { zipEntry: ZipEntry ->
            // Reject entries whose path would leave the target folder
            val entryPath = File(folder, zipEntry.name).canonicalPath
            // The appended separator stops a sibling like /out2 from matching /out.
            if (entryPath != rootPath && !entryPath.startsWith(rootPath + File.separator)) {
                throw SecurityException("Zip entry outside of target folder: ${zipEntry.name}")
            }
            if (zipEntry.isDirectory) {
                File(folder, zipEntry.name).mkdirs()
            } else {
                val file = File(folder, zipEntry.name)
                if (!file.exists()) {
                    createFile(file)
                }
                // FileOutputStream truncates an existing file, replacing its content.
                FileOutputStream(file).use { fileOutputStream ->
                    getInputStream(zipEntry).use { it.copyTo(fileOutputStream) }
                }
            }
        }
    }
}

/**
 * Creates missing parent directories first.
 */
private fun createFile(file: File): Boolean {
    return when {
        file.exists() -> true
        file.parentFile.exists() -> file.createNewFile()
        else -> file.parentFile.mkdirs() && file.createNewFile()
    }
}
