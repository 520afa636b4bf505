/*
 * Pairs a readingId string with a success string in one immutable value.
 */
package com.liulishuo.vira.web.model

data class StartExerciseModel(val readingId: String, val success: String)
