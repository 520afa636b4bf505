/*
 * Writes debug logs through Logger under the MusicService2 tag; logTagged appends the caller's tag
 * after a colon.
 */
package com.liulishuo.center.music2.log

import com.liulishuo.logging.Logger

object MusicServiceLogger {

    private const val TAG = "MusicService2"

    private fun write(tag: String, log: String) = Logger.logDebug(tag, log)

    fun log(message: String) = write(TAG, message)
    fun logTagged(tag: String, message: String) = write("$TAG:$tag", message)
}
