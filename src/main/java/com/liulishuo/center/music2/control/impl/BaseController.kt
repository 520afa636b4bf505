/*
 * Ties one track's MusicMeta to a shared MusicHost. It keeps local copies of position, duration,
 * speed and loop, so calls made while the host plays another source are remembered and replayed
 * later. Attachment comes from comparing the host's src with meta.src, first at construction and
 * then on each source change; host callbacks and most commands are dropped while detached. start()
 * calls prepare() to point the host at this track and push the cached state. release() removes the
 * three listeners registered in init and detaches the host.
 */
package com.liulishuo.center.music2.control.impl

import android.app.Notification
import android.content.Context
import androidx.annotation.CallSuper
import androidx.core.app.NotificationCompat
import com.liulishuo.center.music2.control.CloseListener
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.control.SourceListener
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.notification.NotificationHelper
import com.liulishuo.center.music2.notification.NotificationViews

abstract class BaseController(
    private val context: Context,
    private val host: MusicHost,
    private val musicMeta: MusicMeta
) : MusicController {

    final override fun getMeta(): MusicMeta = musicMeta

    /**
     * Evaluated during construction, before init registers sourceListener; it is true only if the
     * host already holds this track's src.
     */
    private var attached = host.getSrc() == meta.src

    private var progressCallback: ProgressListener? = null

    /**
     * Set by setLoop and, while attached, by the host's onAutoPlayChanged; prepare() pushes it
     * back to the host.
     */
    private var loop = false

    /**
     * Cached position, updated by progress callbacks, seekTo and attached getPosition calls;
     * prepare() seeks the host to it.
     */
    private var position = 0L

    /**
     * Only ever filled from the host, so it stays 0 until getDuration runs while attached.
     */
    private var duration = 0L

    private val sourceListener = object : SourceListener {
        override fun onSourceChanged(src: String) {
            attached = meta.src == src
        }
    }

    /**
     * Records progress and forwards it only while attached, so a controller whose track has lost
     * the host keeps its cached position and stays silent.
     */
    private val progressRelay = object : ProgressListener {
        override fun onProgress(current: Long, total: Long, fromUser: Boolean) {
            if (!isAttached()) return

            position = current
            progressListener?.onProgress(current, total, fromUser)
        }
    }

    private var listener: EventListener? = null

    private var closeCallback: CloseListener? = null

    abstract val notificationHelper: NotificationHelper.ActionRegistration

    private var status: EventListener.Status = EventListener.Status.IDLE

    private var speed = 1f

    /**
     * Filters host events down to this controller's track and mirrors status, speed and autoplay
     * into local fields; status, playing and loop changes also rebuild the foreground
     * notification.
     */
    private val eventListenerAdapter: EventListener = object : EventListener {

        override fun onStatusChanged(status: EventListener.Status) {
            if (!isAttached()) return
            MusicServiceLogger.logTagged(TAG, "onPlayerStatusChanged($status)")
            this@BaseController.status = status
            eventListener?.onStatusChanged(status)
            host.setNotification(createForegroundNotification())
        }

        override fun onError(exception: Exception) {
            if (!isAttached()) return
            eventListener?.onError(exception)
        }

        override fun onPlayingChanged(playing: Boolean) {
            if (!isAttached()) return
            eventListener?.onPlayingChanged(playing)
            host.setNotification(createForegroundNotification())
        }

        override fun onLoopChanged(loop: Boolean) {
            if (!isAttached()) return
            eventListener?.onLoopChanged(loop)
            host.setNotification(createForegroundNotification())
        }

        override fun onPlaybackSpeedChanged(speed: Float) {
            if (!isAttached()) return
            this@BaseController.speed = speed
            eventListener?.onPlaybackSpeedChanged(speed)
        }

        override fun onAutoPlayChanged(autoPlay: Boolean) {
            if (!isAttached()) return
            // The host's autoplay flag is what updates the cached loop field, so isLoop and
            // prepare follow the host's repeat setting.
            this@BaseController.loop = autoPlay
            eventListener?.onAutoPlayChanged(autoPlay)
        }
    }

    /**
     * The three listeners added here are removed again in release().
     */
    init {
        MusicServiceLogger.logTagged(TAG, "init")

        host.addSourceListener(sourceListener)

        host.addProgressListener(progressRelay)
        host.addEventListener(eventListenerAdapter)
    }

    override fun isAttached(): Boolean = attached

    /**
     * The relays read through this open getter, not progressCallback, so a subclass can supply or
     * wrap the listener that receives progress.
     */
    open val progressListener: ProgressListener?
        get() = progressCallback

    override fun setProgressListener(progressListener: ProgressListener?) {
        progressCallback = progressListener
    }

    open val eventListener: EventListener?
        get() = listener

    /**
     * Replaces the single stored listener; passing null clears it, as release() does.
     */
    override fun addEventListener(listener: EventListener?) {
        this.listener = listener
    }

    override fun getCloseListener(): CloseListener? = closeCallback

    override fun setCloseListener(closeListener: CloseListener?) {
        closeCallback = closeListener
    }

    /**
     * Points the host at this track and replays cached loop, speed and position; attached itself
     * changes only when the host reports the source through sourceListener.
     */
    override fun prepare() {
        MusicServiceLogger.logTagged(TAG, "prepare()")
        host.setSrc(meta.src)
        host.setLoop(loop)
        host.setPlaybackSpeed(speed)
        host.seekTo(position)
    }

    /**
     * playWhenReady is not read; a detached controller prepares first so the host plays this track
     * and not whatever it held.
     */
    override fun start(playWhenReady: Boolean) {
        if (!isAttached()) prepare()
        host.start()
    }

    override fun pause(forceLoseFocus: Boolean) {
        if (!isAttached()) return
        host.pause()
    }

    override fun stop() {
        if (!isAttached()) return
        host.stop()
    }

    /**
     * Clamps targets past the end to the duration, e.g. key 90000 with total 60000 seeks to 60000;
     * keys of 0 or below and a total of 0 pass through. The target is cached even when detached,
     * so prepare() restores it.
     */
    override fun seekTo(key: Long) {
        var keyPosition = key
        val total = getDuration()
        if (keyPosition > 0 && total > 0 && keyPosition > total) {
            keyPosition = total
        }
        position = keyPosition
        if (!isAttached()) return
        host.seekTo(keyPosition)
    }

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        speed = playbackSpeed
        if (!isAttached()) return
        host.setPlaybackSpeed(playbackSpeed)
    }

    override fun setLoop(loop: Boolean) {
        this.loop = loop
        if (!isAttached()) return
        host.setLoop(loop)
    }

    /**
     * While attached the host value refreshes the cache; when detached the last cached value is
     * returned.
     */
    override fun getPosition(): Long {
        if (isAttached()) {
            position = host.getPosition()
        }
        return position
    }

    override fun getDuration(): Long {
        if (isAttached()) {
            duration = host.getDuration()
        }
        return duration
    }

    override fun getPlaybackSpeed(): Float = if (isAttached()) host.getPlaybackSpeed() else speed

    override fun isLoop(): Boolean = if (isAttached()) host.isLoop() else loop

    /**
     * A detached controller always reports not playing, whatever the host is doing.
     */
    override fun isPlaying(): Boolean = if (isAttached()) host.isPlaying() else false

    /**
     * Ids are handed to seekTo, so they act as positions; a null id leaves playback unchanged.
     */
    override fun previous() {
        getPreviousId()?.let { seekTo(it) }
    }

    override fun next() {
        getNextId()?.let { seekTo(it) }
    }

    /**
     * Open so subclasses can adjust the builder; the base version sets remote views built from
     * meta and this controller.
     */
    open fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder.setContent(NotificationViews.createRemoteViews(context, meta, this))
            .build()
    }

    /**
     * Called on every status, playing and loop change, so each change produces a fresh
     * notification for the host.
     */
    private fun createForegroundNotification(): Notification {
        return buildNotification(
            NotificationHelper.createNotificationBuilder(
                context,
                NotificationHelper.ChannelConfig.FOREGROUND_MUSIC_SERVICE
            )
        )
    }

    /**
     * Clears the outward listeners, disposes the notification action registration, then
     * unregisters from the host and detaches it.
     */
    @CallSuper
    override fun release() {
        setProgressListener(null)
        addEventListener(null)

        notificationHelper.dispose()

        host.removeSourceListener(sourceListener)
        host.removeProgressListener(progressRelay)
        host.removeEventListener(eventListenerAdapter)

        host.detach()
    }

    private companion object {
        private const val TAG = "BaseController"
    }
}
