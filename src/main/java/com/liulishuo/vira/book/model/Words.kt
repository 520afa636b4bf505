/*
 * Groups a list of UserEventToken values; @Keep spares it from code shrinking.
 */
package com.liulishuo.vira.book.model

import androidx.annotation.Keep

@Keep
data class Words(
    val tokens: List<UserEventToken>
)
