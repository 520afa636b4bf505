/*
 * Request wrapping an optional string-keyed map, kept private and reassignable.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class CreateAudioEvent(private var map: Map<String, Any>?) :
        Request2("event.journal.create_audio") {
  companion object
}
