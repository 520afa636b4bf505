/*
 * Carries a single Boolean success flag as an immutable data value.
 */
package com.liulishuo.vira.web.model

data class IncreaseWordsExposedOffsetRspModel(
    val success: Boolean
)
