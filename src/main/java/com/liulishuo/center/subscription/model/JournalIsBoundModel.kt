/*
 * Wraps a single boolean result in a data class.
 */
package com.liulishuo.center.subscription.model

data class JournalIsBoundModel(
    val result: Boolean
)
