/*
 * One word's stay time plus time spent playing the word and its sentence.
 */
package com.liulishuo.model.studytime.extra

import androidx.annotation.Keep

@Keep
data class ExtraVocabWordDuration(
        val word: String,
        val stayDuration: Long,
        val playWordDuration: Long,
        val playSentenceDuration: Long
)
