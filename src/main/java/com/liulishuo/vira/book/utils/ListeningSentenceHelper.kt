/*
 * Groups listening-sentence spans by audio source and keeps one highlighted sentence in step with
 * the playback time. Lists are searched with binarySearch, so the spans for each src must be added
 * in time order with ranges that do not overlap. updateHighlight remembers the last matched index
 * for each src and tries the next sentence before searching. One currentSentence is shared across
 * all sources.
 */
package com.liulishuo.vira.book.utils

import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.TetrisSpan

object ListeningSentenceHelper {

    /**
     * Both bounds are inclusive: a span of 1000..2000 matches both 1000 and 2000.
     */
    private fun isTimeInSpan(span: TetrisSpan.ListeningSentenceSpan?, timePosition: Long): Boolean =
            span != null && span.start <= timePosition && span.end >= timePosition

    /**
     * Returned for an unknown src: nothing changed, with no previous or current sentence.
     */
    private val NO_MATCH = Triple(false, null, null)
    private val sentencesBySrc = HashMap<String, MutableList<TetrisSpan.ListeningSentenceSpan>>()
    /**
     * Holds the last matched index for each src, used to try the following sentence first during
     * forward playback.
     */
    private val indexBySrc = HashMap<String, Int>()


    private var currentSentence: TetrisSpan.ListeningSentenceSpan? = null


    fun addSentence(span: TetrisSpan.ListeningSentenceSpan) {

        val sentences = sentencesBySrc[span.src]
        if (sentences == null) {
            sentencesBySrc[span.src] = arrayListOf(span)
        } else {
            sentences.add(span)
        }
    }

    fun removeSentences(src: String) {
        sentencesBySrc.remove(src)
    }

    /**
     * Each span compares as before the target when the time is past its end, and as after it when
     * the time is before its start. A time that falls in a gap gives a negative result, so
     * getOrNull yields null. For example, with spans 0..999 and 2500..3000, a time of 2200 leaves
     * no current sentence.
     */
    private fun findSentenceIndex(sentenceList: List<TetrisSpan.ListeningSentenceSpan>, playDuration: Long) =
            sentenceList.binarySearch {
                when {
                    playDuration < it.start -> 1
                    playDuration > it.end -> -1
                    else -> 0
                }
            }


    /**
     * Moves the highlight to the sentence playing at [timePosition].
     *
     * @return (whether the sentence changed, previous sentence, current sentence)
     */
    fun updateHighlight(src: String, timePosition: Long): Triple<Boolean, TetrisSpan.ListeningSentenceSpan?, TetrisSpan.ListeningSentenceSpan?> {
        val sentenceList = sentencesBySrc[src]
        if (sentenceList == null) {
            return NO_MATCH
        }

        // Fast path: the time is still inside the current sentence, so nothing changes.
        if (isTimeInSpan(currentSentence, timePosition)) {
            return Triple(false, currentSentence, currentSentence)
        }

        val oldSentence = currentSentence
        // With no stored index this starts at 1, so sentence 0 is always found by the binary
        // search.
        val searchIndex = (indexBySrc[src] ?: 0) + 1
        val sentence = sentenceList.getOrNull(searchIndex)
        if (isTimeInSpan(sentence, timePosition)) {
            currentSentence = sentence
            indexBySrc[src] = searchIndex
        } else {
            findSentenceIndex(sentenceList, timePosition).let { index ->
                currentSentence = sentenceList.getOrNull(index)
                indexBySrc[src] = index
            }
        }

        // The old sentence is cleared before the new one is set, so if both are the same span it
        // ends up highlighted.
        oldSentence?.highlight = false
        currentSentence?.highlight = true

        // For example, moving from s1 to s2 returns (true, s1, s2). A time that falls in a gap
        // returns (true, s1, null).
        return Triple(oldSentence != currentSentence, oldSentence, currentSentence)
    }

    fun findTetrisPage(src: String, timePosition: Long): TetrisPage? {
        val sentenceList = sentencesBySrc[src]
        if (sentenceList == null) {
            return null
        }

        // Picks the first sentence that has not yet ended, so a time in a gap maps to the next
        // sentence, unlike updateHighlight. A time after the last sentence gives -1, which becomes
        // null.
        val sentenceIdx = sentenceList.indexOfFirst { timePosition <= it.end }
        val sentence = sentenceList.getOrNull(sentenceIdx)
        if (sentence == null) return null

        val pages = sentence.tetrisPages
        if (pages == null) {
            return null
        }

        return pages.getOrNull(0)
    }

    fun findSentenceAt(src: String, timePosition: Long): TetrisSpan.ListeningSentenceSpan? {
        val sentenceList = sentencesBySrc[src]
        if (sentenceList == null) {
            return null
        }

        val sentenceIdx = sentenceList.indexOfFirst { timePosition <= it.end }
        return sentenceList.getOrNull(sentenceIdx)
    }

    /**
     * Returns the sentence that was highlighted, or null. The indexes stored for each src are left
     * as they are.
     */
    fun clearHighlight(): TetrisSpan.ListeningSentenceSpan? {
        val current = currentSentence
        current?.highlight = false
        currentSentence = null

        return current
    }

    /**
     * Removes only the sentence lists; currentSentence and indexBySrc are kept.
     */
    fun clear() {
        sentencesBySrc.clear()
    }
}
