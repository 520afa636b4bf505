/*
 * Request passing a null key, holding a rate that only this class can set.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class PlaybackRateEvent protected constructor() : Request2(null) {
  var rate: Float = 0.toFloat()
    private set

  companion object
}
