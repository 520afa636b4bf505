/*
 * Holds one word's score. The unrecognized flag is nullable and defaults to false.
 */
package com.liulishuo.vira.exercises.model

data class WordScoreModel(val word: String, val score: Int, val unrecognized: Boolean? = false)
