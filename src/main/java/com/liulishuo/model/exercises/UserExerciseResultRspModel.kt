/*
 * Wraps a list of user exercise results in one response object.
 */
package com.liulishuo.model.exercises

data class UserExerciseResultRspModel(val items: List<UserExerciseResultModel>)
