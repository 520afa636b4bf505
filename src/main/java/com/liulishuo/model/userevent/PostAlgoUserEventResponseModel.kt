/*
 * Wraps a single success flag in a plain data class, without parceling.
 */
package com.liulishuo.model.userevent

data class PostAlgoUserEventResponseModel(val success: Boolean)
