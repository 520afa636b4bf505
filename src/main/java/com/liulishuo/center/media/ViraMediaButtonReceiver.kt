/*
 * Handles media-button broadcasts on pre-Lollipop devices, where MediaSessionHelper registers this
 * receiver. Each key-up event is turned into a call on the controller currently held by
 * MediaSessionHelper; the skip keys use the same mapping as its session callback.
 */
package com.liulishuo.center.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.liulishuo.logging.Logger

class ViraMediaButtonReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ViraMediaButtonReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing intent or key event extra is ignored.
        val event = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return

        // 系统会发送两次KeyEvent，按下和抬起，需要在抬起的时候进行操作
        if (event.action != KeyEvent.ACTION_UP) {
            return
        }

        // With no controller set, button presses are dropped.
        val controller = MediaSessionHelper.getController() ?: return
        when (event.keyCode) {
            // All play, pause and headset-hook keys act as a toggle: a ready source is stopped and
            // any other is started.
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                Logger.logDebug(TAG, "onPlayOrPause")
                if (controller.isReady()) {
                    controller.stop()
                } else {
                    controller.start()
                }
            }
            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                Logger.logDebug(TAG, "onSkipToNext")
                controller.pause()
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                Logger.logDebug(TAG, "onSkipToPrevious")
                controller.release()
            }
        }
    }
}
