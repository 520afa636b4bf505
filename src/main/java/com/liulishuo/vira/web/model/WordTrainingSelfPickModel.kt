/*
 * Adds an Int lowerLimit to the readingId and resourceType pair of WordTrainingModel; all three
 * fields are required.
 */
package com.liulishuo.vira.web.model

data class WordTrainingSelfPickModel(
        val readingId: String,
        val resourceType: Int,
        val lowerLimit: Int
)
