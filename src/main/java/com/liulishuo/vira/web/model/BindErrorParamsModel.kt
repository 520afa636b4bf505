/*
 * Data class wrapping one message string, compared by value, not identity.
 */
package com.liulishuo.vira.web.model

data class BindErrorParamsModel(
    val message: String
)
