/*
 * Groups one exercise's overall score and its per-activity results, keyed by resource type,
 * resource id and exercise id.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.model.exercises.ActivityResultModel

data class ResultReqModel(val resourceType: Int,
                          val resourceId: String,
                          val exerciseId: String,
                          val score: Int,
                          val result: List<ActivityResultModel>)
