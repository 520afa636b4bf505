/*
 * Holds an online scoring result: one sentence score, a score per word and a nullable speexUrl.
 */
package com.liulishuo.vira.exercises.model

data class OnlineScorerResponseModel(val sentenceScore: Int,
                                     val wordScores: List<WordScoreModel>,
                                     val speexUrl: String?)
