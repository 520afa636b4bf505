/*
 * Parses a JSON string into a Lottie composition asynchronously, applies it to the view on success
 * and sends parse failures to the shared debug logger.
 */
package com.liulishuo.vira.today.utils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener

fun LottieAnimationView.safeSetAnimationFromJson(json: String) {
    // A null cache key keeps this parse out of Lottie's composition cache.
    val task = LottieCompositionFactory.fromJsonString(json, null)
    task.addListener(object : LottieListener<LottieComposition> {
        override fun onResult(res: LottieComposition) {
            this@safeSetAnimationFromJson.setComposition(res)
        }
    })
    task.addFailureListener(LogFailureListener)
}
