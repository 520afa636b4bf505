/*
 * Forwards each click to the controller's previous(), ignoring the clicked view.
 */
package com.liulishuo.center.music

import android.view.View

class ActionClickListener(private val controller: MusicService.Controller) : View.OnClickListener {

    override fun onClick(v: View?) {
        controller.previous()
    }
}
