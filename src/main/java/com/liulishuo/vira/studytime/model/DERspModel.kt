/*
 * Response holding a success flag plus an optional error code and message.
 */
package com.liulishuo.vira.studytime.model

data class DERspModel(
    val success: Boolean,
    val errorCode: Int? = 0,
    val error: String? = null
)
