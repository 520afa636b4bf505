/*
 * Wraps the list of per-word durations so they travel as one object.
 */
package com.liulishuo.model.studytime.extra

import androidx.annotation.Keep

@Keep
data class ExtraVocabDuration (
        val words: List<ExtraVocabWordDuration>
)
