/*
 * Toggles playback on each click: pause when the controller reports playing, otherwise play.
 */
package com.liulishuo.center.music

import android.view.View

class PlayPauseClickListener(private val controller: MusicService.Controller) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null result counts as not playing and leads to play().
        if (true == controller.isPlaying()) {
            controller.pause()
        } else {
            controller.play()
        }
    }
}
