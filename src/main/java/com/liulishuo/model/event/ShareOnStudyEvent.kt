/*
 * Request carrying a no-argument callback named for share success.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class ShareOnStudyEvent(val successCallback: () -> Unit) :
        Request2("event.share.on.study") {
  companion object
}
