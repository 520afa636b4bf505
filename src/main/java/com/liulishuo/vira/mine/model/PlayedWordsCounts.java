/*
 * Immutable pair of word counts, studied and fully acquired, with value equality so that two
 * instances holding the same numbers compare equal and hash alike.
 */
package com.liulishuo.vira.mine.model;

import kotlin.Metadata;

@Metadata
public final class PlayedWordsCounts {
    private final int fullAcquiredCount;
    private final int studiedCount;

    /**
     * Takes the studied count first and the fully acquired count second, which is the reverse of
     * the field order above.
     */
    public PlayedWordsCounts(int studiedCount, int fullAcquiredCount) {
        super();
        this.studiedCount = studiedCount;
        this.fullAcquiredCount = fullAcquiredCount;
    }

    public final int getFullAcquiredCount() {
        return this.fullAcquiredCount;
    }

    public final int getStudiedCount() {
        return this.studiedCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only another PlayedWordsCounts can be equal; null and every other type fall through to
        // false.
        if (other instanceof PlayedWordsCounts) {
            PlayedWordsCounts counts = (PlayedWordsCounts) other;
            return this.studiedCount == counts.studiedCount
                    && this.fullAcquiredCount == counts.fullAcquiredCount;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the counts as studied * 31 + fullAcquired, consistent with equals; for example
        // (2, 5) hashes to 62 + 5 = 67, and large counts simply wrap on overflow.
        return this.studiedCount * 0x1F + this.fullAcquiredCount;
    }

    @Override
    public final String toString() {
        return "PlayedWordsCounts(studiedCount=" + this.studiedCount + ", fullAcquiredCount=" + this.fullAcquiredCount + ")";
    }
}
