package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * The journal audio's play position, in seconds.
 */
class UpdateTimeAudioEvent(val currentTime: Long) : Request2("event.journal.update_time") {
  companion object
}
