/*
 * Top row of a word's display list, holding the word and whether it is marked as a favorite.
 */
package com.liulishuo.model.word

class WordHeader(val word: String, favorite: Boolean) : WordItem() {

    /**
     * Readable anywhere but reassignable only inside this class; because it is part of equals and
     * hashCode, the same word with different favorite states is unequal.
     */
    var favorite = favorite
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordHeader) return false

        if (word != other.word) return false
        if (favorite != other.favorite) return false

        return true
    }

    override fun hashCode(): Int {
        var result = word.hashCode()
        // The boolean folds in as 1 or 0, so for word "a" (hash 97) with favorite true the result
        // is 31 * 97 + 1 = 3008.
        result = 31 * result + if (favorite) 1 else 0
        return result
    }

    override fun toString(): String {
        return "WordHeader(word=$word, favorite=$favorite)"
    }

}
