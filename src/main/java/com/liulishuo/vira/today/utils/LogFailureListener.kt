/*
 * Receives Lottie failure callbacks and writes each error to the debug log under the "lottie" tag.
 */
package com.liulishuo.vira.today.utils

import com.airbnb.lottie.LottieListener
import com.liulishuo.logging.Logger

internal object LogFailureListener : LottieListener<Throwable> {
  fun logError(e: Throwable) {
    Logger.logDebug("lottie", "show lottie failed", e);
  }

  override fun onResult(res: Throwable) {
    logError(res)
  }
}
