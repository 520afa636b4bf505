/*
 * Forwards each click to the controller's next(), ignoring the clicked view.
 */
package com.liulishuo.center.music

import android.view.View

class ActionClickListener2(private val controller: MusicService.Controller) : View.OnClickListener {

    override fun onClick(v: View?) {
        controller.next()
    }
}
