/*
 * Pairs a word's US and UK pronunciations in one row, both optional, with equality relying on
 * Phonetic's value equality.
 */
package com.liulishuo.model.word

class WordPhonetic(val us: Phonetic? = null, val uk: Phonetic? = null) : WordItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordPhonetic) return false

        if (us != other.us) return false
        if (uk != other.uk) return false

        return true
    }

    override fun hashCode(): Int {
        // A missing pronunciation counts as 0 in the hash.
        var result = us?.hashCode() ?: 0
        result = 31 * result + (uk?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WordPhonetic(us=$us, uk=$uk)"
    }

}
