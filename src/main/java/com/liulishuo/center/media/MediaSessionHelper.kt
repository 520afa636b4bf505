/*
 * Routes media buttons and transport commands to one MediaStateSource held in shared object state.
 * register picks a path by API level: below Lollipop it registers ViraMediaButtonReceiver with
 * AudioManager, which reads the controller through getController; otherwise it creates an active
 * MediaSessionCompat. setController swaps the target and, on the session path, reattaches the
 * callback and republishes playback state. register first calls unregister, which clears the
 * controller, so setController must come after register.
 */
package com.liulishuo.center.media

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.liulishuo.logging.Logger

object MediaSessionHelper {

    /**
     * Only set from Lollipop on; null before register and after unregister.
     */
    private var mediaSession: MediaSessionCompat? = null
    private var controller: MediaStateSource? = null

    /**
     * These two are only set below Lollipop and are kept so unregister can pass the same
     * ComponentName back.
     */
    private var mAudioManager: AudioManager? = null
    private var mComponentName: ComponentName? = null

    fun setController(c: MediaStateSource?) {
        controller = c
        // Below Lollipop only the field is stored; the broadcast receiver pulls it on each key
        // event.
        if (!isPreLollipop()) {
            mediaSession?.run {
                // A null controller detaches the callback, so session commands stop reaching the
                // old source.
                setCallback(if (c == null) null else MediaSessionCallback(c))
            }
            updatePlaybackState()
        }
    }

    fun getController(): MediaStateSource? {
        return controller
    }

    fun register(context: Context) {
        // Tears down any earlier session or receiver so only one is ever registered, and also
        // resets the controller to null.
        unregister()

        Logger.logDebug("MediaSessionHelper", "registerMediaSession")

        if (isPreLollipop()) {
            // Android 4.4或以下版本使用注册MediaButtonEventReceiver来拦截事件

            mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

            mAudioManager?.run {
                // Names the receiver class inside this app's own package.
                mComponentName = ComponentName(context.packageName, ViraMediaButtonReceiver::class.java.name)
                registerMediaButtonEventReceiver(mComponentName)
            }
        } else {
            mediaSession = MediaSessionCompat(context, "MediaSessionHelper").apply {

                // Flag to handle media buttons
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

                // A session that is not active receives no media button events.
                isActive = true
            }
        }
    }

    fun unregister() {
        Logger.logDebug("MediaSessionHelper", "unregisterMediaSession")

        // Detaches the callback before the session is released.
        setController(null)

        if (isPreLollipop()) {
            mAudioManager?.run {
                unregisterMediaButtonEventReceiver(mComponentName)
            }

            mAudioManager = null
            mComponentName = null
        } else {
            mediaSession?.run {
                isActive = false
                release()
            }

            mediaSession = null
        }
    }

    fun updatePlaybackState() {
        if (isPreLollipop()) {
            return
        }

        // Does nothing until both a controller and a session exist, so calling it early publishes
        // no state.
        controller?.run {
            // Only two states are reported: ready maps to PLAYING and anything else to PAUSED.
            val state: Int = if (isReady()) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }

            mediaSession?.run {
                // Advertises stop, play, pause, skip, seek and play-pause actions, with the
                // controller's position at normal speed 1.0.
                setPlaybackState(
                        PlaybackStateCompat.Builder()
                                .setActions(
                                        PlaybackStateCompat.ACTION_STOP or
                                                PlaybackStateCompat.ACTION_PLAY or
                                                PlaybackStateCompat.ACTION_PAUSE or
                                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                                                PlaybackStateCompat.ACTION_SEEK_TO or
                                                PlaybackStateCompat.ACTION_PLAY_PAUSE
                                )
                                .setState(
                                        state,
                                        getPosition(),
                                        1.0f)
                                .build())
            }
        }
    }

    /**
     * Maps session commands to the source: play calls start, pause calls stop, skip-next calls
     * pause and skip-previous calls release.
     */
    class MediaSessionCallback(private val mController: MediaStateSource) : MediaSessionCompat.Callback() {
        override fun onPlay() {
            Logger.logDebug("MediaSessionCallback", "onPlay")
            mController.start()
        }

        override fun onPause() {
            Logger.logDebug("MediaSessionCallback", "onPause")
            mController.stop()
        }

        override fun onSkipToNext() {
            Logger.logDebug("MediaSessionCallback", "onSkipToNext")
            mController.pause()
        }

        override fun onSkipToPrevious() {
            Logger.logDebug("MediaSessionCallback", "onSkipToPrevious")
            mController.release()
        }
    }

    private fun isPreLollipop(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }

}
