package com.liulishuo.vira.exercises.model

/**
 * Phonetic symbols of a word and audio address resource
 */
data class VocabBackDetailPhonetic(
        val usMp3Cdn: String?,
        val usPhonetic: String?,
        val ukMp3Cdn: String?,
        val ukPhonetic: String?
) : VocabBackDetailItem()
