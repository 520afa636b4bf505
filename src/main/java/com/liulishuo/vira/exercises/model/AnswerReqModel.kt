/*
 * Wraps a list of AnswerModel entries into one request object.
 */
package com.liulishuo.vira.exercises.model

data class AnswerReqModel(
    val data: List<AnswerModel>
)
