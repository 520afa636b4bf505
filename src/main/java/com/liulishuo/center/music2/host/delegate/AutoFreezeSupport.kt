/*
 * Wraps a MusicHost so that resuming a non-exempt activity freezes playback.
 */
package com.liulishuo.center.music2.host.delegate

import com.liulishuo.center.music2.host.MusicHost

fun MusicHost.autoFreezeSupport(): MusicHost {
    return AutoFreezeHost(this)
}
