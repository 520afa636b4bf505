/*
 * Holds the text sent for online scoring, with integer quality and type that default to 8 and 0.
 */
package com.liulishuo.vira.exercises.model

data class OnlineScorerRequestModel(val text: String,
                              val quality: Int = 8,
                              val type: Int = 0)
