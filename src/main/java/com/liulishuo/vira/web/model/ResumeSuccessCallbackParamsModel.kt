/*
 * Immutable data class holding a single Float currentTime, compared by value.
 */
package com.liulishuo.vira.web.model

data class ResumeSuccessCallbackParamsModel(val currentTime: Float)
