/*
 * Opens a dialog listing the controller's speeds. A picked speed is logged, applied to the
 * controller and shown in the activity's tv_speed label. A null result is logged with the rate
 * "null" and changes nothing.
 */
package com.liulishuo.center.music

import android.view.View
import android.widget.TextView
import com.liulishuo.center.R
import com.liulishuo.center.music.dialog.SpeedPickerDialog

class SpeedPickerClickListener(
    private val activity: MusicActivity,
    private val controller: MusicService.Controller
) : View.OnClickListener {

    override fun onClick(v: View?) {
        SpeedPickerDialog(activity, controller.getSpeeds()) { speed ->
            if (speed != null) {
                controller.doUmsAction(
                    "change_play_rate",
                    mapOf("rate" to speed.speed.toString())
                )
                controller.setSpeed(speed)
                // The label shows the same speed.speed value that was logged, so the screen and
                // the event agree.
                activity.findViewById<TextView>(R.id.tv_speed).text = speed.speed.toString()
            } else {
                controller.doUmsAction("change_play_rate", mapOf(
                    "rate" to "null"
                ))
            }
        }.show()
    }
}
