/*
 * Carries the outcome of a processed recording as a ProcessResult: the online scorer response, a
 * playback file path, a collect file path and the duration. All four fields, the private ones
 * included, take part in equality and hashing.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.center.recorder.base.ProcessResult

class ExerciseRecordResult(val rsp: OnlineScorerResponseModel?,
                           val playbackFilePath: String?,
                           private val collectFilePath: String?,
                           private val durationInMills: Long) : ProcessResult() {
    /**
     * Results that share a response and playback path still differ if their private collect path
     * or duration differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExerciseRecordResult) return false

        if (rsp != other.rsp) return false
        if (playbackFilePath != other.playbackFilePath) return false
        if (collectFilePath != other.collectFilePath) return false
        if (durationInMills != other.durationInMills) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rsp?.hashCode() ?: 0
        result = 31 * result + (playbackFilePath?.hashCode() ?: 0)
        result = 31 * result + (collectFilePath?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together, so large durations still feed
        // every bit into the hash.
        result = 31 * result + durationInMills.hashCode()
        return result
    }

    override fun toString(): String {
        return "ViraOnlineScoreResult(rsp=$rsp, playbackFilePath=$playbackFilePath, collectFilePath=$collectFilePath, durationInMills=$durationInMills)"
    }
}
