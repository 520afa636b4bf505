/*
 * Request reporting an exercise result for one resource; the integer resource type is private, so
 * only the id and result are readable from outside.
 */
package com.liulishuo.model.event

import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.sdk.handler.Request2

class FinishExerciseEvent(private val resourceType: Int,
                          val resourceId: String,
                          val result: UserExerciseResultModel) :
        Request2("event.finish.exercise") {
  companion object
}
