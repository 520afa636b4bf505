/*
 * Request describing an action on an article, stamped at construction with a time in epoch seconds
 * chosen by the action type.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2
import org.joda.time.DateTime

class UserActionUpdateEvent(val articleId: String,
                            val publishTime: Long,
                            val type: UpdateType) :
    Request2("event.user.action.update") {

  /**
   * STUDY takes the current instant and CHECK_IN takes the start of today in the default time
   * zone; both divide milliseconds by 1000 and drop the remainder, so 1700000000999 ms becomes
   * 1700000000.
   */
  val time: Long = when (type) {
    UpdateType.STUDY -> DateTime().millis / 1000
    UpdateType.CHECK_IN -> DateTime().withTimeAtStartOfDay().millis / 1000
  }

  companion object {}

  override fun toString(): String {
    return "UserActionUpdateEvent(articleId='$articleId', publishTime=$publishTime, type=$type, time=$time)"
  }
}
