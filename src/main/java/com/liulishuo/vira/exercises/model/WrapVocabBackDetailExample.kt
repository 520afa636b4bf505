package com.liulishuo.vira.exercises.model

import com.liulishuo.model.word.universal.WordKind

/**
 * wrap class for example item, including definition group info
 */
data class WrapVocabBackDetailExample(
        val header: List<WordKind>?,
        val content: ExampleContent
)
