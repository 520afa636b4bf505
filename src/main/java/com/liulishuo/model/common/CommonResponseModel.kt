package com.liulishuo.model.common

/**
 * The body of a call that only reports whether it succeeded, with the server's message when it did not.
 */
data class CommonResponseModel(val success: Boolean, val errorMsg: String? = null, val errorCode: Int = 0)
