/*
 * Request carrying a no-argument back callback under a fixed event key.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class EnterFinishStudyEvent(val onBack: () -> Unit) : Request2("event.enter.finish.study") {
  companion object
}
