/*
 * Payload-free request whose event key string marks an audio pause.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class JournalAudioPauseEvent : Request2("event.journal.study.audio_pause") {
  companion object
}
