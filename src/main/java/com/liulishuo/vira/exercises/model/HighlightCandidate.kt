/*
 * Pairs a word's kind list with its Chinese definition, and gives value equality over both
 * nullable fields. List equality is element by element and depends on order.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.model.word.universal.WordKind

/**
 * - 备注：单词的词性、含义
 */
class HighlightCandidate(val kind: List<WordKind>?, val definitionCn: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightCandidate) return false

        if (kind != other.kind) return false
        if (definitionCn != other.definitionCn) return false

        return true
    }

    override fun hashCode(): Int {
        // A null kind list adds 0 here, which differs from an empty list; with both fields null
        // the hash is 0.
        var result = kind?.hashCode() ?: 0
        result = 31 * result + (definitionCn?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SentenceWord(kind=$kind, definitionCn=$definitionCn)"
    }
}
