/*
 * Turns one seek-bar drag into at most one seek, then resumes playback and logs the drag's start
 * position, end position and duration through the controller. onStartTrackingTouch must run before
 * the other callbacks, because it resets the sentinel and records the start values.
 */
package com.liulishuo.center.music

import android.os.SystemClock
import com.liulishuo.ui.extension.toSecondsString
import com.liulishuo.ui.widget.HintSeekBar

class DragSeekBarListener(private val controller: MusicService.Controller) : HintSeekBar.SeekListener {

    // -1 means no progress change was reported during the current drag
    private var progress: Int = -1

    private var startDragSec: Int = 0
    private var dragStartedAt: Long = 0

    override fun onStartTrackingTouch() {
        progress = -1
        startDragSec = controller.getPositionSec()
        // Elapsed-realtime keeps counting through sleep and ignores wall-clock changes.
        dragStartedAt = SystemClock.elapsedRealtime()
    }

    override fun onProgressChanged(progress: Int, fromUser: Int) {
        this.progress = progress
    }

    override fun onStopTrackingTouch() {
        // A touch with no reported movement keeps -1, so no seek is made but playback still
        // resumes.
        if (progress != -1) {
            controller.seekTo(progress)
        }

        controller.play()

        controller.doUmsAction("drag_audio_slider", hashMapOf(
            "start_dragging_sec" to startDragSec.toString(),
            "end_dragging_sec" to controller.getPositionSec().toString(),
            "dragging_duration_sec" to toSecondsString(SystemClock.elapsedRealtime() - dragStartedAt)
        ))
    }
}
