/*
 * Pairs an audio source string with an onEnd string, and @Keep protects the class from shrinking.
 */
package com.liulishuo.model.study

import androidx.annotation.Keep

@Keep
data class SimpleAudio(
        val src: String,
        val onEnd: String
)
