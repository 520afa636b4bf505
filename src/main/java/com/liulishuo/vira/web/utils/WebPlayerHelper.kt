/*
 * Keeps one audio controller per reading page in a process-wide map and lets web pages drive
 * playback in the shared MusicService through them. obtainController returns the existing
 * controller for the page key, or builds one, and always hands it the newest callback. Each
 * controller binds itself to the service and forwards commands only while the service's current
 * source is its own meta.src. Otherwise it records position, speed and loop in meta.initialConfig,
 * which travels with meta when play() calls MusicService.start. getAudioStatus reads that stored
 * state back, along with the live playing and loading flags.
 */
package com.liulishuo.vira.web.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.model.MusicSpeed
import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.web.JournalType
import com.liulishuo.vira.web.jsbridge.ViraHandler
import com.liulishuo.vira.web.model.CurrentPageAudioStatusModel

object WebPlayerHelper {
  /**
   * Keys come from formatKey, as the session id followed by the page type. Entries are added only
   * by obtainController and nothing here removes them, so each controller and its meta stay alive
   * for the life of the process.
   */
  private val controllerMap = HashMap<String, PlayerControllerImpl>()

  interface PlayerController {
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun setSpeed(speed: MusicSpeed)
    fun setLoop(enable: Boolean)
    fun getPosition(): Long
  }

  /**
   * Serves as both the command surface handed to the page and its own ServiceConnection. It also
   * registers serviceListener on the binder, so service events arrive here.
   */
  private class PlayerControllerImpl(
      application: Context,
      val meta: MusicMeta,
      private val auditionDuration: Int,
      var callback: ViraHandler.MusicPlayerCallback?
  ) : ServiceConnection, PlayerController {

    /**
     * Stops bindService from binding again while a bind is pending or already connected.
     */
    private enum class BindStatus {
      IDLE,
      BINDING,
      BINDED
    }

    private val appContext: Context = application

    /**
     * Adds a hash of the source so log lines from different controllers can be told apart.
     */
    private val tag = "WebPlayerHelper : ${meta.src.hashCode()}"

    private var serviceBinder: MusicService.MusicBinder? = null

    /**
     * Changed only by onLoadingChanged while attached; getAudioStatus reports it.
     */
    var isLoading = false

    /**
     * Falls back to the stored progress when there is no binder, or when the service is playing
     * another source.
     */
    override fun getPosition(): Long =
        if (isAttached()) serviceBinder?.currentPosition ?: meta.initialConfig.progressMs
        else meta.initialConfig.progressMs

    fun getAuditionDuration(): Int = auditionDuration

    private var bindStatus = BindStatus.IDLE
    /**
     * Several controllers can register on the same service. Each handler therefore drops events
     * unless the service's current source is this controller's meta.src.
     */
    val serviceListener = object : MusicService.MusicStatusAdapter() {
      override fun onEnded() {
        if (!isAttached()) {
          return
        }
        callback?.onEnded()
      }

      override fun onPlayingChanged(playing: Boolean) {
        if (!isAttached()) {
          return
        }
        if (playing) callback?.onPlay() else callback?.onPause()
      }

      override fun onLoadingChanged(loading: Boolean) {
        if (!isAttached()) {
          return
        }
        isLoading = loading
        callback?.onLoading(loading)
      }

      override fun onProgressSecondsChanged(progressSeconds: Int, durationSeconds: Int) {
        if (!isAttached()) {
          return
        }
        // Time updates and the audition check run only while this source is actually playing.
        if (!isPlaying()) {
          return
        }
        // With auditionDuration 30, ticks 1 to 29 only report time, and tick 30 or later calls
        // pause(). An auditionDuration of 0 or less never falls in 1..progressSeconds, so no limit
        // applies.
        callback?.onTimeUpdate(progressSeconds)
        // Stop once the audition limit is reached.
        if (auditionDuration in 1..progressSeconds) {
          pause()
        }
      }

      override fun onProgressChanged(progress: Long, total: Long) {
        if (!isAttached()) {
          return
        }
        // Mirrors the live position into meta, so getPosition, getAudioStatus and a later
        // MusicService.start see the last position.
        meta.initialConfig.progressMs = progress
      }
    }

    /**
     * Property initializers run in declaration order. Placing init after bindStatus and
     * serviceListener means both are set before this early play() reads them.
     */
    init {
      if (meta.initialConfig.autoPlay) {
        play()
      }
    }

    /**
     * If the binder is not a MusicBinder, serviceBinder stays null. bindStatus still becomes
     * BINDED, so no rebind is tried until a disconnect.
     */
    override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
      Logger.logDebug("WebPlayerHelper", "onServiceConnected")
      bindStatus = BindStatus.BINDED
      serviceBinder = (iBinder as? MusicService.MusicBinder)?.apply {
        addStatusListener(serviceListener)
      }
    }

    /**
     * Reports the end to the page and returns to IDLE, so the next play() binds again.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
      Logger.logDebug("WebPlayerHelper", "onServiceDisconnected")
      callback?.onEnded()
      serviceBinder = null
      bindStatus = BindStatus.IDLE
    }

    /**
     * Flags 0 omits BIND_AUTO_CREATE, so binding connects only to a service that is already
     * running. play() therefore starts the service before calling this.
     */
    private fun bindService() {
      if (bindStatus == BindStatus.IDLE) {
        appContext.bindService(
            Intent(appContext, MusicService::class.java),
            this@PlayerControllerImpl,
            0
        )
        bindStatus = BindStatus.BINDING
      }
    }

    /**
     * False when the binder is null, as well as when the binder's current source is something
     * else.
     */
    private fun isAttached(): Boolean = (true == serviceBinder?.isCurrentSrc(meta.src))

    /**
     * On a first call the binder is not yet connected, so only the MusicService.start request
     * acts. Once connected and attached, later calls resume through the binder.
     */
    override fun play() {
      if (!isAttached()) {
        Logger.logDebug(tag, "play with meta: $meta")
        MusicService.start(appContext, meta)
      }
      bindService()

      Logger.logDebug(tag, "trigger play")
      if (isAttached()) {
        serviceBinder?.play(true)
      }

    }

    override fun pause() {
      if (isAttached()) {
        Logger.logDebug(tag, "pause")
        serviceBinder?.pause(true)
      }
    }

    /**
     * The position is stored in milliseconds but the binder takes whole seconds: 12500 ms is
     * stored as 12500 and seeks to 12.
     */
    override fun seekTo(positionMs: Long) {
      meta.initialConfig.progressMs = positionMs
      if (isAttached()) {
        Logger.logDebug(tag, "seek to $positionMs")
        serviceBinder?.seekTo((positionMs / 1000).toInt())
      }
    }

    override fun setSpeed(aSpeed: MusicSpeed) {
      meta.initialConfig.speed = aSpeed
      if (isAttached()) {
        Logger.logDebug(tag, "set speed $aSpeed")
        serviceBinder?.setSpeed(aSpeed)
      }
    }

    override fun setLoop(aLoop: Boolean) {
      meta.initialConfig.loop = aLoop
      if (isAttached()) {
        Logger.logDebug(tag, "set loop $aLoop")
        serviceBinder?.setLoop(aLoop)
      }
    }

    /**
     * Non-short-circuit and: both sides are evaluated, and the result is true only when attached
     * and the binder reports playing.
     */
    fun isPlaying(): Boolean = (isAttached() and (true == serviceBinder?.isPlayingNow))
  }


  /**
   * Passes the application context, so controllers kept in the static map hold no activity. For an
   * existing key, its original meta and auditionDuration are kept; only the callback is replaced.
   */
  fun obtainController(
      context: Context,
      musicMeta: MusicMeta,
      auditionDuration: Int,
      callback: ViraHandler.MusicPlayerCallback
  ): PlayerController {
    val appContext = context.applicationContext
    val key: String = buildKey(musicMeta)
    var controller = controllerMap[key]
    if (controller == null) {
      Logger.logDebug("WebPlayerHelper", "create instance for ${musicMeta.src} ")
      controller = PlayerControllerImpl(appContext, musicMeta, auditionDuration, callback)
      controllerMap[key] = controller
    }
    controller.callback = callback
    return controller
  }

  /**
   * READING_PLAY_ORIGINAL sessions map to STUDY_ORIGIN_PAGE, and every other session type maps to
   * STUDY_EXPLANATION_PAGE. getAudioStatus rebuilds the same key from a reading id and page type.
   */
  private fun buildKey(meta: MusicMeta): String {
    return meta.audioPlaySessionMeta.let {
      formatKey(
          it.id,
          if (it.sessionType.type == Type.READING_PLAY_ORIGINAL) JournalType.STUDY_ORIGIN_PAGE else JournalType.STUDY_EXPLANATION_PAGE
      )
    }
  }

  private fun formatKey(id: String, type: JournalType): String {
    return "$id:$type"
  }

  /**
   * Detaches every page callback without pausing or unbinding, so playback continues unobserved.
   */
  fun clearCallbacks() {
    controllerMap.values.forEach {
      it.callback = null
    }
  }

  /**
   * Progress is turned into seconds as a float: 12500 ms becomes 12.5. An unknown key yields a
   * default-constructed model.
   */
  fun getAudioStatus(readingId: String, type: JournalType): CurrentPageAudioStatusModel {
    val controller = controllerMap[formatKey(readingId, type)]
    return if (controller != null) {
      CurrentPageAudioStatusModel(
          controller.meta.initialConfig.loop,
          controller.meta.initialConfig.speed,
          controller.isPlaying(),
          controller.isLoading,
          controller.meta.initialConfig.progressMs.div(1000f)
      )
    } else CurrentPageAudioStatusModel()
  }
}
