/*
 * A plain class, not a data class, so instances compare by identity.
 */
package com.liulishuo.vira.web.model

class CheckInParamsModel(
    val success: String
)
