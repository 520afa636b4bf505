/*
 * Wraps one ReadingCheckinShareModel under a single field named data.
 */
package com.liulishuo.vira.study.model

data class AudioCheckInRequestModel(
    val data: ReadingCheckinShareModel
)
