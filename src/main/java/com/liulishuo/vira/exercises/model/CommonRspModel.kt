/*
 * Response model reporting only whether a call succeeded.
 */
package com.liulishuo.vira.exercises.model

data class CommonRspModel(
    val success: Boolean
)
