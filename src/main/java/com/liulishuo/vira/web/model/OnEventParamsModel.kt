/*
 * Wraps one required listener string in an immutable data class.
 */
package com.liulishuo.vira.web.model

data class OnEventParamsModel(
    val listener: String
)
