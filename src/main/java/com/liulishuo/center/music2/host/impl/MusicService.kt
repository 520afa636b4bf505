/*
 * Bound Android service that implements MusicHost by forwarding playback calls to an ExoPlayerHost
 * created in onCreate, and fans player events, source changes and progress out to three listener
 * lists. Clients call bindService, which hands the connected callback the binder as a MusicHost
 * and returns a function that unbinds. A timer started in onCreate reports position and duration
 * to progress listeners every 250 ms while playing. onDestroy cancels the timer and releases the
 * player. setNotification moves the service to the foreground, and stop and onDestroy leave it.
 */
package com.liulishuo.center.music2.host.impl

import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.control.SourceListener
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.music2.player.AudioPlayer
import com.liulishuo.center.music2.player.impl.ExoPlayerHost
import java.util.Timer
import java.util.TimerTask

class MusicService : Service(), MusicHost {
    companion object {
        /**
         * Returns an unbind lambda that swallows any exception from unbindService, so calling it
         * twice does not throw.
         */
        fun bindService(
            context: Context,
            connectedCb: (MusicHost) -> Unit,
            onDisconnected: (() -> Unit)? = null
        ): () -> Unit {
            val serviceConnection = object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName?) {
                    onDisconnected?.let { it() }
                }

                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                    // onBind returns a HostBinder, which is a MusicHost; for a binder of any other
                    // type connectedCb is never called.
                    val musicService = binder as? MusicHost ?: return

                    connectedCb(musicService)
                }
            }
            context.bindService(Intent(context, MusicService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            return {
                try {
                    context.unbindService(serviceConnection)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private var player: AudioPlayer? = null
    val listeners = arrayListOf<EventListener>()
    val callbacks = arrayListOf<SourceListener>()
    val positionListeners = arrayListOf<ProgressListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var timer: Timer? = null
    /**
     * TimerTask runs on the timer's background thread, so each tick posts to the main-looper
     * handler, where the playing state is read and listeners are called. The false flag marks
     * periodic reports, against true for reports made by seekTo.
     */
    private val progressTimer = object : TimerTask() {
        override fun run() {
            handler.post {
                if (isPlaying) {
                    val pos = position
                    val dur = duration
                    positionListeners.forEach { it.onProgress(pos, dur, false) }
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        MusicServiceLogger.logTagged("MusicService", "onBind() in service")
        return HostBinder(this)
    }

    /**
     * The binder is itself a MusicHost that forwards every call to the service, so a bound client
     * drives the service directly through it.
     */
    private inner class HostBinder(private val host: MusicHost) : Binder(), MusicHost by host

    override fun detach() {
        // do nothing
    }

    override fun setSrc(src: String) {
        MusicServiceLogger.logTagged("MusicService", "prepare src: $src")
        this.player?.setSrc(src)

        // Source listeners are notified even if no player exists yet.
        callbacks.forEach { it.onSourceChanged(src) }
    }

    override fun start() {
        MusicServiceLogger.logTagged("MusicService", "start()")
        this.player?.start()
    }

    override fun pause() {
        MusicServiceLogger.logTagged("MusicService", "pause()")
        this.player?.pause()
    }

    override fun stop() {
        MusicServiceLogger.logTagged("MusicService", "stop()")
        this.player?.stop()

        // Removes the notification posted through setNotification.
        stopForeground(true)
    }

    override fun seekTo(position: Long) {
        MusicServiceLogger.logTagged("MusicService", "seekTo($position)")

        player?.let {
            it.seekTo(position)
            // A seek reports progress at once with the requested position and the flag set to
            // true, but only when a player exists.
            positionListeners.forEach { it.onProgress(position, duration, true) }
        }
    }

    override fun setPlaybackSpeed(speed: Float) {
        MusicServiceLogger.logTagged("MusicService", "setPlaybackSpeed($speed)")

        player?.setPlaybackSpeed(speed)
    }

    override fun setLoop(loop: Boolean) {
        MusicServiceLogger.logTagged("MusicService", "setLoop($loop)")

        player?.setLoop(loop)
    }

    override fun getPosition(): Long {
        // Without a player, position and duration report -Long.MAX_VALUE rather than 0, so callers
        // can tell "no player" apart from a real zero.
        return player?.position ?: -Long.MAX_VALUE
    }

    override fun getDuration(): Long {
        return player?.duration ?: -Long.MAX_VALUE
    }

    override fun getPlaybackSpeed(): Float {
        return player?.playbackSpeed ?: 1.0f
    }

    override fun isLoop(): Boolean {
        return player?.isLoop ?: false
    }

    override fun getSrc(): String? {
        return player?.src
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun addEventListener(callback: EventListener) {
        // The forEach loops iterate these lists directly, so a listener must not add or remove
        // listeners of the same kind from inside its callback.
        listeners.add(callback)
    }

    override fun removeEventListener(callback: EventListener) {
        listeners.remove(callback)
    }

    override fun addSourceListener(callback: SourceListener) {
        callbacks.add(callback)
    }

    override fun removeSourceListener(callback: SourceListener) {
        callbacks.remove(callback)
    }

    override fun addProgressListener(callback: ProgressListener) {
        positionListeners.add(callback)
    }

    override fun removeProgressListener(callback: ProgressListener) {
        positionListeners.remove(callback)
    }

    override fun setNotification(notification: Notification) {
        // A fixed id of 1 means each call reuses the same foreground notification slot.
        startForeground(1, notification)
    }

    override fun onCreate() {
        super.onCreate()
        MusicServiceLogger.logTagged("MusicService", "onCreate()")

        ExoPlayerHost(this).apply {
            // Every player event is relayed to the current contents of listeners, so listeners
            // added after onCreate still receive events.
            listener = object : EventListener {
                override fun onError(exception: Exception) {
                    listeners.forEach { it.onError(exception) }
                }

                override fun onPlayingChanged(value: Boolean) {
                    listeners.forEach { it.onPlayingChanged(value) }
                }

                override fun onLoopChanged(value: Boolean) {
                    listeners.forEach { it.onLoopChanged(value) }
                }

                override fun onStatusChanged(status: EventListener.Status) {
                    listeners.forEach { it.onStatusChanged(status) }
                }

                override fun onPlaybackSpeedChanged(value: Float) {
                    listeners.forEach { it.onPlaybackSpeedChanged(value) }
                }

                override fun onAutoPlayChanged(value: Boolean) {
                    listeners.forEach { it.onAutoPlayChanged(value) }
                }

                override fun onReady() {
                    listeners.forEach { it.onReady() }
                }
            }
        }.let {
            player = it
        }

        // Zero initial delay and a 250 ms period give about four progress reports per second while
        // playing.
        timer = Timer().apply { scheduleAtFixedRate(progressTimer, 0, 250) }
    }

    override fun onDestroy() {
        stopForeground(true)

        MusicServiceLogger.logTagged("MusicService", "onDestroy()")

        // Ticks are stopped before the player is released.
        progressTimer.cancel()
        timer?.cancel()
        player?.release()

        super.onDestroy()
    }
}
