/*
 * Exposes a single audio player to Flutter over the "method.channel.audio" channel and dispatches
 * each call by its method name. registerWith must run first: it creates the channel, installs a
 * new handler and keeps the channel in the companion, so that playback listeners can call back
 * into Dart. A play call stops the current playback, sets the new source, attaches a one-shot
 * listener that sends the played duration to the Dart method named by onEnd, and then starts
 * playback. Any exception in a branch is caught and sent back as a success reply that carries the
 * error message.
 */
package com.liulishuo.vira.flutter.center.plugin

import com.liulishuo.center.player.BasePlayerListener
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * 跟业务没有任何关联，单纯的对音频播放器提供一个方法调用
 */
class AudioFlutterPlugin : MethodChannel.MethodCallHandler {

    /**
     * 播放器对象，用于播放文件或者url 数据，首次使用时创建
     */
    private val lingoPlayer: ExoMediaPlayer by lazy {
        // This block runs on the first use of lingoPlayer, whichever of play, stop or pause comes
        // first, so init() runs once before any other player call.
        ExoMediaPlayer(ContextHolder.getContext()).apply {
            init()
            setAudioStreamType(1)
        }
    }

    /**
     * init and release only answer "done" and touch no player state.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        try {
            when (call.method) {
                When.METHOD_INIT -> {
                    result.success("done")
                }
                When.METHOD_PLAY -> {
                    // A missing url throws here, and the outer catch replies with the success
                    // string "call native error-> url is null".
                    val url = call.argument<String>("url")
                            ?: throw IllegalArgumentException("url is null")

                    // onEnd is optional; when it is null or empty the duration is only logged.
                    val onEnd = call.argument<String>("onEnd")

                    // The player is stopped before the source is set, so a new clip replaces any
                    // clip that is still playing.
                    lingoPlayer.stop()
                    lingoPlayer.setSourceString(url)

                    // A new listener is added for each play call and removes itself after its
                    // first reportPlayTime, so each listener reports at most once.
                    lingoPlayer.addListener(object : BasePlayerListener(lingoPlayer) {

                        override fun reportPlayTime(duration: Long) {
                            if (!onEnd.isNullOrEmpty())
                                // Nothing is sent while audioChannel is still null, that is,
                                // before registerWith. The duration is sent as text, so 3500
                                // arrives as "3500".
                                audioChannel?.invokeMethod(onEnd, mapOf("duration" to duration.toString()))
                            Logger.d("AudioFlutterPlugin", "playing duration is: [$onEnd - $duration] ")
                            lingoPlayer.removeListener(this)
                        }
                    })
                    lingoPlayer.start()
                    result.success("done")

                }
                When.METHOD_STOP -> {
                    // A stop call with nothing playing still replies "done".
                    if (lingoPlayer.isPlaying) {
                        lingoPlayer.stop()
                    }
                    result.success("done")

                }
                When.METHOD_PAUSE -> {
                    lingoPlayer.pause()
                    result.success("done")

                }
                When.METHOD_RELEASE -> {
                    result.success("done")
                }
                else -> {
                    result.notImplemented()
                }
            }

        } catch (e: Exception) {
            // Failures also arrive through success, so the Dart side must check the string to tell
            // an error from "done".
            result.success("call native error-> ${e.message}")
        }

    }

    private object When {

        /**
         * 播放器初始化方法
         */
        const val METHOD_INIT = "init"
        /**
         * 播放音频，参数为 url 和可选的 onEnd 回调方法名
         */
        const val METHOD_PLAY = "play"
        /**
         * 停止播放
         */
        const val METHOD_STOP = "stop"
        /**
         * 暂停播放
         */
        const val METHOD_PAUSE = "pause"
        /**
         * 释放播放器
         */
        const val METHOD_RELEASE = "release"

    }

    companion object AudioPluginRegistrar {

        /**
         * The companion holds this channel, so all instances share it; each registerWith call
         * replaces it.
         */
        private var audioChannel: MethodChannel? = null

        fun registerWith(registrar: PluginRegistry.Registrar) {
            val audioChannel = MethodChannel(registrar.messenger(), "method.channel.audio")
            audioChannel.setMethodCallHandler(AudioFlutterPlugin())

            this.audioChannel = audioChannel
        }
    }
}
