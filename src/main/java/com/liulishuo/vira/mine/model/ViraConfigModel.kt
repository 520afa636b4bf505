/*
 * Wraps a nullable remindOffsetSec integer as an immutable config value.
 */
package com.liulishuo.vira.mine.model

data class ViraConfigModel(
        val remindOffsetSec: Int?)
