/*
 * Holds one Boolean result, named as whether a journal is bound.
 */
package com.liulishuo.model.subscription

data class JournalIsBoundModel(
    val result: Boolean
)
