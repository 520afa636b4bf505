/*
 * Bundles a review count, a played flag and the review-progress response, with equality and
 * hashing over all three. The response is non-null, so its hash is taken directly.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.model.exercises.GetReviewBlockProgressResponseModel

class ReviewProgressResult(val count: Int, val played: Boolean, val reviewProgress: GetReviewBlockProgressResponseModel) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewProgressResult) return false

        if (count != other.count) return false
        if (played != other.played) return false
        if (reviewProgress != other.reviewProgress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = count
        // The flag adds 1 or 0. For example, count 2 with played true gives 2*31+1 = 63 before the
        // response's hash is folded in.
        result = 31 * result + (if (played) 1 else 0)
        result = 31 * result + reviewProgress.hashCode()
        return result
    }

    override fun toString(): String {
        return "BResult(count=$count, played=$played, reviewProgress=$reviewProgress)"
    }
}
