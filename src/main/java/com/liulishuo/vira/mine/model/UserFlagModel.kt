/*
 * Carries a start, end and current timestamp as plain Long values.
 */
package com.liulishuo.vira.mine.model

data class UserFlagModel(val startedAt: Long,
                    val endedAt: Long,
                    val currentTimestamp: Long)
