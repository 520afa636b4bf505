/*
 * Drives the music MusicService through Robolectric, using a shadow media player that reports a
 * 60-second track. The first test starts the service with audition-limited metadata and reads the
 * title from the foreground notification. It then switches play and pause through notification and
 * media-button broadcasts, checks that next stops at the audition end, and checks that the saved
 * position comes back when the same audio starts again. The second test destroys a service and
 * checks that a later activity does not make it give up audio focus again. The main looper is
 * idled after each step, because broadcasts and callbacks wait there.
 */
package com.liulishuo.center.music

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.liulishuo.center.R
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.plugin.impl.getAudioSessionType
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.vira.ProcessPerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
class MusicNotificationTest {

    /**
     * Runs every task waiting on the main looper. Any assertion made before idling could see the
     * state from before a broadcast was handled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun notificationAndMediaButtonsDriveTheServiceWithinTheAuditionAndItResumes() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        // The file only has to exist. The shadow player takes the duration from addMediaInfo, not
        // from these 64 zero bytes.
        val track = File(app.cacheDir, "explanation.mp3").apply { writeBytes(ByteArray(64)) }.path
        // MediaInfo(60_000, 0): the track lasts 60 s and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val meta = MusicMeta(track, 0, "Explanation r1", "Journal", "journal", "file://${app.cacheDir}/cover.png",
                SessionMeta("r1", JournalType.STUDY_EXPLANATION_PAGE.getAudioSessionType()),
                MusicFeatureMeta.JournalCommon.JournalExplanation, auditionDuration = 15_000, auditionEnable = true)
        // The same start intent is used again later, so the second service gets the same metadata
        // and therefore the same saved-progress entry.
        val start = Intent(app, MusicService::class.java).putExtra("key.music.meta", meta)
        val running = Robolectric.buildService(MusicService::class.java, start).create().startCommand(0, 1)
        val service = running.get()
        // The binder returned by onBind is the handle the test uses to read and control playback.
        val player = service.onBind(null) as MusicService.MusicBinder
        idle()

        // contentView is a RemoteViews; apply inflates it into real views so the title TextView
        // can be read.
        val panel = shadowOf(service).lastForegroundNotification.contentView.apply(app, null)
        assertEquals("Explanation r1", panel.findViewById<TextView>(R.id.tv_title).text.toString())
        // The notification's play button sends its command.
        app.sendBroadcast(Intent(MusicService.NotificationCommand.PLAY.action))
        idle()
        assertTrue(player.isPlayingNow)

        // A headset's button goes through the media-button receiver.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)))
        idle()
        // The headset hook toggles playback, so here it pauses the audio the play command started.
        assertFalse(player.isPlayingNow)

        // Next skips 10 s, but not past the audition, and leaves the audio stopped there.
        player.seekToMillis(10_000)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)))
        idle()
        // Worked example: from 10,000 ms a 10 s skip would reach 20,000 ms, but it is held to
        // auditionDuration, 15,000 ms.
        assertEquals(15_000L, player.currentPosition)
        assertFalse(player.isPlayingNow)

        // The position is saved as it goes, and the same audio started again resumes there.
        player.seekToMillis(12_000)
        // The progress is saved in the background. The loop polls up to 100 times, 20 ms apart
        // (about 2 s), until the stored time reads 12,000 ms. If the time never arrives, the final
        // assertion fails.
        for (i in 0 until 100) {
            idle()
            if (MusicProgressRecorder.getPlayTime(meta) == 12_000L) break
            Thread.sleep(20)
        }
        // The first service is destroyed before the second starts, so the second can only get
        // 12,000 ms from the saved progress.
        running.destroy()
        val again = Robolectric.buildService(MusicService::class.java, start).create().startCommand(0, 1).get()
        idle()
        assertEquals(12_000L, (again.onBind(null) as MusicService.MusicBinder).currentPosition)
    }

    @Test
    fun aDestroyedServiceNoLongerTouchesItsReleasedPlayerWhenAnActivityResumes() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        // Resets the tracker left over from earlier tests before ForegroundTracker.init registers
        // with this application.
        ProcessPerTest.clearActivityTracker()
        ForegroundTracker.init(app)
        Robolectric.buildService(MusicService::class.java).create().destroy()
        val audio = app.getSystemService(AudioManager::class.java)
        // The player gave up audio focus as it was released.
        val released = shadowOf(audio).lastAbandonedAudioFocusListener
        // Abandoning with null overwrites the shadow's record of the last abandoned listener, so
        // any later abandon by the released player would show as a change.
        audio.abandonAudioFocus(null)

        Robolectric.buildActivity(Activity::class.java).setup().destroy()
        // Resuming an activity must not make the destroyed service abandon focus again with its
        // old listener.
        assertNotSame(released, shadowOf(audio).lastAbandonedAudioFocusListener)
        // Later tests meet the tracker unset, as a new process would.
        ProcessPerTest.clearActivityTracker()
    }
}
