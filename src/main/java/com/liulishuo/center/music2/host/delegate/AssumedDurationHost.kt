package com.liulishuo.center.music2.host.delegate

import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.music2.model.MusicMeta

// Reports the meta's assumed duration instead of the host's own one whenever it is set.
internal class AssumedDurationHost(
    private val delegate: MusicHost,
    private val meta: MusicMeta
) : MusicHost by delegate {

    override fun getDuration(): Long {
        // Any non-null assumed duration wins, even if the player already knows the real
        // length. The value is converted to Long and logged on every read.
        meta.assumedDurationInMs?.let {
            val assigned = it.toLong()
            MusicServiceLogger.logTagged(TAG, "assumed duration is assigned -> $assigned")
            return assigned
        }
        return delegate.duration
    }

    private companion object {
        private const val TAG = "AssumedDurationHostDelegate"
    }
}
