/*
 * Wraps a non-null list of word kinds as a VocabBackDetailItem. Equality and hashing delegate
 * entirely to that list, so two headers with the same kinds in the same order are equal.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.model.word.universal.WordKind

class VocabBackDetailHeader(val kinds: List<WordKind>) : VocabBackDetailItem() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VocabBackDetailHeader) return false

        if (kinds != other.kinds) return false

        return true
    }

    override fun hashCode(): Int {
        return kinds.hashCode()
    }

    override fun toString(): String {
        return "VocabBackDetailExampleHeader(kinds=$kinds)"
    }
}
