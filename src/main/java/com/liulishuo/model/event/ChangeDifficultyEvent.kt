/*
 * Request carrying one goods uid under a fixed event key string.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class ChangeDifficultyEvent(val goodsUid: String) :
        Request2("event.change.difficulty") {
  companion object
}
