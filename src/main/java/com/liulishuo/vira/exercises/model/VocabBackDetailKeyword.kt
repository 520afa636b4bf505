/*
 * Wraps a nullable keyword as a VocabBackDetailItem with value equality. Two keywords that are
 * both null compare equal and hash to 0.
 */
package com.liulishuo.vira.exercises.model

class VocabBackDetailKeyword(val keyword: String?) : VocabBackDetailItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VocabBackDetailKeyword) return false

        if (keyword != other.keyword) return false

        return true
    }

    override fun hashCode(): Int {
        return keyword?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "VocabBackDetailHeader(keyword=$keyword)"
    }
}
