/*
 * Builds exercise recording metadata and points to the per-exercise output files. The mp3 goes
 * under the cache area, and the flac goes under the files area.
 */
package com.liulishuo.vira.exercises.recorder

import com.liulishuo.center.recorder.meta.CachePathRecorder
import com.liulishuo.vira.exercises.model.OnlineScorerRequestModel

import java.io.File

class ExerciseRecordRequest(private val exerciseId: Long,
                            scorerRequestModel: OnlineScorerRequestModel)
    : CachePathRecorder<OnlineScorerRequestModel>(scorerRequestModel) {

    /**
     * A new File is built on each access. The name comes from exerciseId, so exercise 42 maps to
     * "42.mp3".
     */
    val mp3File: File
        get() {
            return File(CachePathRecorder.getCacheFile("exercises"), "$exerciseId.mp3")
        }

    val flacFile: File
        get() {
            return File(CachePathRecorder.getFilesFile("exercises"), "$exerciseId.flac")
        }
}
