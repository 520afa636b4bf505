/*
 * Plays short asset sound effects through one shared SoundPool. init builds the pool with at most
 * two simultaneous streams on the music stream, loads each Sound from assets, and stores the
 * returned id in the enum entry, where -1 marks a sound that is not loaded. The play methods skip
 * unloaded sounds, and release unloads everything and frees the pool. init must run before any
 * play or release call, because mSoundPool is lateinit.
 */
package com.liulishuo.vira.exercises.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.liulishuo.center.crash.CrashReporter

object SoundEffectUtils {
  /**
   * id is mutable state on each enum constant, shared by every caller of this object.
   */
  private enum class Sound(val path: String, var id: Int = -1) {
    RIGHT("right.mp3"),
    WRONG("wrong.mp3"),
    RECORD_START("record_0.mp3"),
    RECORD_END("record_1.mp3"),
    CORRECT("correct.mp3")
  }

  private lateinit var mSoundPool: SoundPool
  private var mAudioManager: AudioManager? = null

  fun init(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mSoundPool = SoundPool.Builder()
          .setMaxStreams(2)
          .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(
              AudioManager.STREAM_MUSIC).build())
          .build()
    } else {
      @Suppress("DEPRECATION")
      mSoundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
    }
    mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    for (sound in Sound.values()) {
      // Sounds still loaded from an earlier init are skipped; a failed load is reported and leaves
      // id at -1, so playSound stays silent for that sound.
      if (sound.id == -1) {
        try {
          val afd = context.assets.openFd(sound.path)
          try {
            sound.id = mSoundPool.load(afd, 1)
          } finally {
            afd.close()
          }
        } catch (ignore: Exception) {
          CrashReporter.reportCaughtException(ignore)
        }
      }
    }
  }

  fun playAnswer(correct: Boolean) {
    playSound(if (correct) Sound.RIGHT else Sound.WRONG)
  }

  fun playRecordStart() {
    playSound(Sound.RECORD_START)
  }

  fun playRecordEnd() {
    playSound(Sound.RECORD_END)
  }

  fun playCorrect() {
    playSound(Sound.CORRECT)
  }

  private fun playSound(sound: Sound) {
    if (sound.id != -1) {
      // Full volume on both channels, priority 1, no loop, normal rate.
      mSoundPool.play(sound.id, 1f, 1f, 1, 0, 1f)
    }
  }

  fun release() {
    for (sound in Sound.values()) {
      if (sound.id != -1) {
        mSoundPool.unload(sound.id)
        // Resetting to -1 lets a later init load the sound into the new pool.
        sound.id = -1
      }
    }
    mSoundPool.release()
  }
}
