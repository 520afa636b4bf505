/*
 * Value object holding a total and a reviewed word count, with equality, hashing and text output
 * based on both fields.
 */
package com.liulishuo.vira.mine.wordheader;

import kotlin.Metadata;

@Metadata
public final class WordHeaderEntity implements WordHeader {
    private int reviewedCount;
    private int totalCount;

    /**
     * The constructor takes total first and then reviewed, the reverse of the field declaration
     * order.
     */
    public WordHeaderEntity(int totalCount, int reviewedCount) {
        this.totalCount = totalCount;
        this.reviewedCount = reviewedCount;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final int getReviewedCount() {
        return this.reviewedCount;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof WordHeaderEntity) && this.totalCount == ((WordHeaderEntity) obj).totalCount && this.reviewedCount == ((WordHeaderEntity) obj).reviewedCount);
    }

    @Override
    public int hashCode() {
        // For example, total 10 and reviewed 3 gives 10*31+3 = 313; equal counts always give equal
        // hashes, as equals requires.
        return (this.totalCount * 31) + this.reviewedCount;
    }

    @Override
    public String toString() {
        return "StudiedWordHeaderEntity(totalCount=" + this.totalCount + ", reviewedCount=" + this.reviewedCount + ")";
    }
}
