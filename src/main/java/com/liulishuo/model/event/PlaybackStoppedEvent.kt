/*
 * An event request named "event.playback.stopped" that carries no data.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class PlaybackStoppedEvent : Request2("event.playback.stopped") {
  companion object
}
