/*
 * Holds one example sentence: its audio URL, its original text and its translation, all optional,
 * with equality and hash covering all three fields.
 */
package com.liulishuo.model.word

class WordExampleContent(
    val audioUrl: String? = null,
    val originText: String? = null,
    val translatedText: String? = null
) : WordItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordExampleContent) return false

        if (audioUrl != other.audioUrl) return false
        if (originText != other.originText) return false
        if (translatedText != other.translatedText) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the three hashes with multiplier 31 and nulls counted as 0, so the same strings
        // placed in different fields hash differently.
        var result = audioUrl?.hashCode() ?: 0
        result = 31 * result + (originText?.hashCode() ?: 0)
        result = 31 * result + (translatedText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WordExampleContent(audioUrl=$audioUrl, originText=$originText, translatedText=$translatedText)"
    }

}
