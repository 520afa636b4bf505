/*
 * Holds a sentence score, optional word scores and URLs; passingScore defaults to 70.
 */
package com.liulishuo.vira.exercises.model

data class ORSRUserDataModel(
    val sentenceScore: Int,
    val wordScores: List<WordScoreModel>?,
    val speexUrl: String?,
    val userRecordUrl: String?,
    val passingScore: Int = 70) : SealedContentBase()
