/*
 * Holds one pronunciation as an optional audio URL and optional phonetic text, compared by value
 * over both fields.
 */
package com.liulishuo.model.word

class Phonetic(val audioUrl: String? = null, val text: String? = null) : WordItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Phonetic) return false

        if (audioUrl != other.audioUrl) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so Phonetic() hashes to 0.
        var result = audioUrl?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Phonetic(audioUrl=$audioUrl, text=$text)"
    }

}
