package com.liulishuo.vira.mine.model

/**
 * A remind message string with optional integer start and end times.
 */
data class ViraRemindItemModel(
    val message: String,
    val startTime: Int?,
    val endTime: Int?
)
