/*
 * Carries one flag, canCheckin, as an immutable value with data-class equality.
 */
package com.liulishuo.vira.study.model

data class ActionStateModel(
    val canCheckin: Boolean
)
