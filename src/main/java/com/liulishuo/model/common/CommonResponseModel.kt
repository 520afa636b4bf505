package com.liulishuo.model.common

/**
 * The body of a call that only reports whether it succeeded.
 */
data class CommonResponseModel(val success: Boolean, val errorCode: Int = 0)
