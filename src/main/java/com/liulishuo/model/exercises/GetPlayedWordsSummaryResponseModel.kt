/*
 * Holds two counts: words studied and words fully acquired.
 */
package com.liulishuo.model.exercises

data class GetPlayedWordsSummaryResponseModel(
    val studiedCount: Int,
    val fullAcquiredCount: Int,
)
