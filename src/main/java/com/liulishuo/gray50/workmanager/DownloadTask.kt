package com.liulishuo.gray50.workmanager

import java.io.File

/**
 * One download for DownloadWorker; its progress and end come back as events.
 */
interface DownloadTask {

    sealed class Event {
        class Completed(val file: File) : Event()
        class Progress(val progress: Int) : Event()
        class Failed(val e: Exception) : Event()
    }

    fun download(url: String, fileName: String, onEvent: (Event) -> Unit)
}
