/*
 * Request carrying an optional source string and an optional callback; either may be null.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class SimpleAudioEvent(val src: String?,
                       val callback: (() -> Unit)?) :
        Request2("event.journal.simple_audio") {
  companion object
}
