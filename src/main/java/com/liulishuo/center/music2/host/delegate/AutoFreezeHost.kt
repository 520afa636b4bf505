/*
 * Wraps a MusicHost so that resuming any activity without the pause-exempt marker pauses the
 * wrapped host and turns start and seekTo into silent no-ops until an exempt activity resumes. The
 * callback is registered with ForegroundTracker on construction and unregistered by detach. Every
 * other call goes straight to the delegate.
 */
package com.liulishuo.center.music2.host.delegate

import android.app.Activity
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.sdk.util.ForegroundTracker

// Pauses playback and blocks start/seek once an activity without the exempt marker is resumed.
internal class AutoFreezeHost(private val delegate: MusicHost) : MusicHost by delegate {
    private var frozen = false

    private val lifecycleCallbacks = object : ForegroundTracker.ActivityCallbacksAdapter() {
        override fun onActivityResumed(activity: Activity?) {
            super.onActivityResumed(activity)

            // frozen only changes on a resume: an exempt activity clears it, and any other pauses
            // the delegate before setting it, so the freeze lasts through later non-exempt
            // resumes.
            frozen = if (activity is MusicService.PauseExemptMarker) false else {
                delegate.pause()
                true
            }
        }
    }

    override fun start() {
        if (frozen) {
            return
        }
        delegate.start()
    }

    override fun seekTo(position: Long) {
        if (frozen) {
            return
        }
        delegate.seekTo(position)
    }

    override fun detach() {
        ForegroundTracker.removeActivityCallback(lifecycleCallbacks)
    }

    init {
        ForegroundTracker.addActivityCallback(lifecycleCallbacks)
    }
}
