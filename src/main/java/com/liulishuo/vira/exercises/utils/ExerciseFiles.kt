/*
 * Resolves on-disk paths for exercise files under StoragePaths.exercisesPath, with one directory
 * per exercise id. ExerciseConfig holds a single shared id. setExerciseId must run before
 * getAudioPath or getPictureFile, and release clears the id so both fail until it is set again.
 * ExercisePaths builds paths from an id passed in.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.center.utils.Md5Utils
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.storage.StoragePaths
import java.io.File

object ExerciseFiles {

  object ExerciseConfig {

    /**
     * An empty string means unconfigured, and checkConfigured rejects it.
     */
    private var exerciseId = ""

    fun setExerciseId(exerciseId: String) {
      this.exerciseId = exerciseId
    }

    fun release() {
      exerciseId = ""
    }

    private fun checkConfigured() {
      if (exerciseId.isEmpty()) {
        throw IllegalStateException(
            "You should config exercises id first, or re-config after release")
      }
    }

    @Throws(IllegalStateException::class)
    fun getAudioPath(audioId: String): String {
      checkConfigured()
      return ExercisePaths.buildExerciseDir(exerciseId) + File.separator + audioId
    }

    fun getPictureFile(pictureId: String): File {
      try {
        return resolveFile(pictureId)
      } catch (e: Exception) {
        // Any exception, including the unconfigured state, is logged and turned into a File with
        // an empty path instead of propagating.
        Logger.logException(this, e, "failed to fetch pictureId")
        return File("")
      }
    }

    @Throws(IllegalStateException::class)
    private fun resolveFile(fileName : String) : File {
      checkConfigured()
      return File(ExercisePaths.buildExerciseDir(exerciseId) + File.separator + fileName)
    }
  }


  object ExercisePaths {

    fun buildExerciseFilePath(url: String, exerciseId: String): String {
      return buildExerciseDir(exerciseId) + File.separator + Md5Utils.digestToBase36(url) + ".pb"
    }

    fun buildExerciseDir(exerciseId: String) = StoragePaths.exercisesPath +
        File.separator + exerciseId

  }

}
