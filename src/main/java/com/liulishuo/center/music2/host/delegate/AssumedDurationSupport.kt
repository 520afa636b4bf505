/*
 * Adds a wrapper to any MusicHost so that getDuration reports the meta's assumed duration when it
 * is set.
 */
package com.liulishuo.center.music2.host.delegate

import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.model.MusicMeta

fun MusicHost.assumedDurationSupport(musicMeta: MusicMeta): MusicHost {
    return AssumedDurationHost(this, musicMeta)
}
