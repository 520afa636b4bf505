package com.liulishuo.vira.mine.model

/**
 * Pairs a non-null remind offset in seconds with an enable flag.
 */
data class ViraRemindConfigModel(
    val remindOffsetSec: Int,
    val enable: Boolean
)
