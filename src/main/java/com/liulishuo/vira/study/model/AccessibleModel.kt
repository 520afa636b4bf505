/*
 * Pairs a from/to range of Long values with a list of string ids.
 */
package com.liulishuo.vira.study.model

data class AccessibleModel(
    val from: Long,
    val to: Long,
    val ids: List<String>
)
