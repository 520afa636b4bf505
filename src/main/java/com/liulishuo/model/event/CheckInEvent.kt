/*
 * Request carrying a no-argument callback named for check-in success.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class CheckInEvent(val successCallback: () -> Unit) :
        Request2("event.checkin") {
  companion object
}
