/*
 * Pairs an integer auditionDuration with a list of LimitationOption modules.
 */
package com.liulishuo.vira.study.model

data class LimitationsModel(
    val auditionDuration: Int,
    val modules: List<LimitationOption>
)
