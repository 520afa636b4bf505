/*
 * Drives the music2 MusicService host directly. It sets a source, starts playback, seeks, changes
 * speed and pauses, while an EventListener records status and playing-state changes. A
 * SimpleController built on the same host shows that a seek on the host reaches the controller's
 * progress listener straight away, before the main looper runs. The shadow media player supplies a
 * 60-second duration for the cache file, so no real audio is decoded.
 */
package com.liulishuo.center.music2

import android.os.Looper
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.control.impl.SimpleController
import com.liulishuo.center.music2.host.impl.MusicService
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.runtime.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {

    @Test
    fun trackIsPlayedSoughtSpedUpAndPausedThroughTheMusicService() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        val track = File(app.cacheDir, "chapter.mp3").apply { writeBytes(ByteArray(64)) }.path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val host = Robolectric.buildService(MusicService::class.java).create().get()
        val statuses = mutableListOf<EventListener.Status>()
        val playing = mutableListOf<Boolean>()
        // Only status and playing-state events are recorded; the other callbacks are left empty.
        host.addEventListener(object : EventListener {
            override fun onAutoPlayChanged(autoPlay: Boolean) {}
            override fun onError(exception: Exception) {}
            override fun onLoopChanged(loop: Boolean) {}
            override fun onPlaybackSpeedChanged(speed: Float) {}
            override fun onPlayingChanged(value: Boolean) { playing += value }
            override fun onStatusChanged(status: EventListener.Status) { statuses += status }
        })

        host.setSrc(track)
        host.start()
        // Preparation finishes through callbacks waiting on the main looper. The test idles up to
        // 50 times and stops as soon as READY has been reported.
        for (i in 0 until 50) {
            if (EventListener.Status.READY in statuses) break
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(track, host.src)
        assertTrue(host.isPlaying)
        assertEquals(60_000L, host.duration)

        // The controller is built after playback has started; the rest of the test checks it only
        // through its progress listener.
        val controller = SimpleController(app, host, MusicMeta(track, "file://${app.cacheDir}/cover.png", "t", "s", MusicFeature.Common, null, null,
            SessionMeta("1", SessionType(Module.CHAPTER, Type.INVALID)), JournalType.UNKNOWN))
        val progress = mutableListOf<Long>()
        controller.setProgressListener(ProgressListener { position, _, _ -> progress += position })
        host.seekTo(30_000)
        // The listener gets 30,000 during seekTo itself, because this assertion runs before the
        // looper is idled.
        assertEquals(listOf(30_000L), progress)
        shadowOf(Looper.getMainLooper()).idle()
        // The position is read after idling, so any seek completion waiting on the main looper has
        // already run.
        assertEquals(30_000L, host.position)
        host.setPlaybackSpeed(1.5f)
        assertEquals(1.5f, host.playbackSpeed)

        host.pause()
        assertFalse(host.isPlaying)
        // Exactly one true (from start) and one false (from pause) were reported, so neither
        // change fired twice.
        assertEquals(listOf(true, false), playing)
    }
}
