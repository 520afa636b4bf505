/*
 * Holds a nullable word and its nullable explanation list, exposes them read-only, and compares
 * instances by both fields.
 */
package com.liulishuo.model.exercises

class WarmupWordModel {
    private var word: String? = null
    private var explanations: List<String>? = null

    fun getWord(): String? {
        return word
    }

    fun getExplanations(): List<String>? {
        return explanations
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WarmupWordModel) return false

        if (word != other.word) return false
        return explanations == other.explanations
    }

    /**
     * Computes 31 times the word hash plus the explanations hash, with null counting as 0, which
     * keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = word?.hashCode() ?: 0
        result = 31 * result + (explanations?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WarmupWord(word=$word, explanation=$explanations)"
    }

}
