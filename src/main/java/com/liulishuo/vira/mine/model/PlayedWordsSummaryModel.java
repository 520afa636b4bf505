/*
 * Mutable holder for studied and fully acquired word counts; unlike PlayedWordsCounts it has
 * setters and no equals or hashCode, so instances compare by identity.
 */
package com.liulishuo.vira.mine.model;

import kotlin.Metadata;

@Metadata
public final class PlayedWordsSummaryModel {
    private int studiedCount;
    private int fullAcquiredCount;

    /**
     * Takes the studied count first, then the fully acquired count.
     */
    public PlayedWordsSummaryModel(int studiedCount, int fullAcquiredCount) {
        this.studiedCount = studiedCount;
        this.fullAcquiredCount = fullAcquiredCount;
    }

    public final int getStudiedCount() {
        return this.studiedCount;
    }

    public final void setStudiedCount(int studiedCount) {
        this.studiedCount = studiedCount;
    }

    public final int getFullAcquiredCount() {
        return this.fullAcquiredCount;
    }

    public final void setFullAcquiredCount(int fullAcquiredCount) {
        this.fullAcquiredCount = fullAcquiredCount;
    }
}
