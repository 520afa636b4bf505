/*
 * Holds one vocabulary example (Chinese definition, audio URL, styled original text and its
 * translation) as a VocabBackDetailItem, with value equality and hashing over all four nullable
 * fields.
 */
package com.liulishuo.vira.exercises.model

import android.text.SpannableString

class ExampleContent(val definitionCn: String?,
                     val audioUrl: String?,
                     val originText: SpannableString?,
                     val translatedText: String?) : VocabBackDetailItem() {
    /**
     * Two instances are equal only when all four fields match pairwise, and two nulls in the same
     * field count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExampleContent) return false

        if (definitionCn != other.definitionCn) return false
        if (audioUrl != other.audioUrl) return false
        if (originText != other.originText) return false
        if (translatedText != other.translatedText) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so an instance whose fields are all null hashes to 0.
        var result = definitionCn?.hashCode() ?: 0
        result = 31 * result + (audioUrl?.hashCode() ?: 0)
        result = 31 * result + (originText?.hashCode() ?: 0)
        result = 31 * result + (translatedText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VocabBackDetailExampleContent(definitionCn=$definitionCn, audioUrl=$audioUrl, originText=$originText, translatedText=$translatedText)"
    }
}
