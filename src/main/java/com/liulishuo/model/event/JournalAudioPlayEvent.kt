/*
 * Payload-free request whose event key string marks an audio play.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class JournalAudioPlayEvent : Request2("event.journal.study.audio_play") {
  companion object
}
