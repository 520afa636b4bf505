/*
 * Request bundling an audio creation model, a playback listener and a journal type, passed to
 * Request2 under a fixed event key string.
 */
package com.liulishuo.model.event

import com.liulishuo.model.study.CreateGlobalAudioModel
import com.liulishuo.model.study.PlaybackListener
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.Request2

class CreateGlobalAudioEvent(val param: CreateGlobalAudioModel,
                             val audioCallback: PlaybackListener,
                             val journalType: JournalType,
                             private val umsContext: Map<String, String?>) :
        Request2("event.journal.create_global_audio") {
  companion object
}
