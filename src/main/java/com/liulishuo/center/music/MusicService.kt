/*
 * Plays audio in an Android service built around an ExoMediaPlayer, keeps a foreground
 * notification with custom controls, and reports study-time sessions and analytics events.
 * Playback begins through the companion start(), which hands a MusicMeta extra to onStartCommand.
 * That method swaps study-time sessions, sets source, speed, loop and start position, builds the
 * notification and picks a SimplePlaybackController or a SegmentPlaybackController. Bound clients,
 * notification buttons, media-session callbacks and local broadcasts all lead into that controller
 * or the player, while a 200 ms ticker saves progress and pushes it to registered
 * MusicStatusListeners. currentMeta, statsParams and pageNames are shared state read by the player
 * listener, the notification builder and inactivateSessionAt, and everything rests on onCreate
 * having created the player, receivers and media session first.
 */
package com.liulishuo.center.music

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.liulishuo.center.R
import com.liulishuo.center.media.MediaSessionHelper
import com.liulishuo.center.media.MediaStateSource
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.model.MusicSpeed
import com.liulishuo.center.music.model.asBookCommon
import com.liulishuo.center.music.model.toFeatureMeta
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.ScrollToListeningPositionEvent
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.toSecondsString
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import kotlin.math.min

class MusicService : Service(), GoodsSkuWrapper.SessionListener,
    AnalyticsTracker.AnalyticsListener2 {

    /**
     * Actions sent over LocalBroadcastManager by the companion helpers; registerLocalReceiver adds
     * every value to its filter, but an action is only handled if the when in that receiver has a
     * branch for it.
     */
    private enum class Command(val action: String) {
        PAUSE_IF_NECESSARY("action.pause.if.necessary"),
        RESUME_IF_NECESSARY("action.resume.if.necessary"),
        NOTIFY_ACTION_PROGRESS_HAS_CHANGED("action.progress.has.changed")
    }

    /**
     * Actions fired by the notification buttons as global broadcasts through buildActionIntent;
     * registerCommandReceiver listens for every value, so the action strings must stay distinct
     * from each other.
     */
    enum class NotificationCommand(val action: String) {
        BACKWARD("action.backward"),
        PLAY("action.play"),
        PAUSE("action.pause"),
        FORWARD("action.forward"),
        CLOSE("action.close")
    }

    // 实现此接口的 activity 在 resume 时不会暂停播放
    interface PauseExemptMarker

    /**
     * Assigned in onStartCommand and read with ?. throughout, because the player listener, the
     * ticker and broadcasts can fire before any meta arrives.
     */
    private var currentMeta: MusicMeta? = null  //判断是否是同一个播放资源，需要根据直接是否相等去判断,内部实现需要字段全部相同
    /**
     * Chosen per meta at the end of onStartCommand; null before the first meta and after
     * onDestroy, which turns every controller call into a no-op.
     */
    private var playbackController: PlaybackController? = null

    private val position
        get() = _player?.currentPosition ?: 0L
    private val duration
        get() = _player?.duration ?: 0L

    /**
     * Whole seconds clamped into 0..durationSecond; e.g. a position of 65400 ms with a duration of
     * 60000 ms gives min(65, 60) = 60.
     */
    private val positionSecond
        get() = maxOf(0, minOf((position / 1000).toInt(), durationSecond))

    private val durationSecond
        get() = maxOf(0, (duration / 1000).toInt())

    /**
     * Created in initPlayer during onCreate and stopped and released in onDestroy.
     */
    private var _player: ExoMediaPlayer? = null

    /**
     * The ticker created in initPlayer; it is disposed before being replaced and again in
     * onDestroy.
     */
    private var _progressDisposable: Disposable? = null //更新界面进度的控制

    /**
     * Set only when a PAUSE_IF_NECESSARY broadcast actually paused a playing player, so
     * RESUME_IF_NECESSARY restarts only playback this service paused itself, never playback the
     * user paused.
     */
    private var pausedByCommand: Boolean = false
    /**
     * Reset to false for every new meta in onStartCommand; bound clients write it through
     * MusicBinder.setAuditionDragOut.
     */
    private var auditionDragOut: Boolean = false

    /**
     * Cover image loaded by Picasso for a meta; updateNotification uses default_avatar while this
     * is null.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Kept in a field because Picasso holds Target objects only weakly; without this reference the
     * callback could be collected before onBitmapLoaded runs.
     */
    private var coverTarget: Target? = null

    /**
     * Holds the same callback instance that was added, so onDestroy can remove it from
     * ForegroundTracker.
     */
    private var lifecycleCallback: ForegroundTracker.ActivityCallbacksAdapter? = null
    /**
     * Start position in seconds, captured each time the player becomes ready while wanting to
     * play, and reported as audio_start_sec by inactivateSessionAt.
     */
    private var audioStartSec = 0

    /**
     * Observers registered through MusicBinder; they are notified from player events, the progress
     * ticker, speed changes and segment seeks.
     */
    private val statusListeners = ArrayList<MusicStatusListener>()

    private var broadcastReceiver: BroadcastReceiver? = null
    private var localReceiver: BroadcastReceiver? = null
    /**
     * The last view built by updateNotification, kept so updateNotificationButtons can enable or
     * disable the skip buttons without a full rebuild.
     */
    private var remoteViews: RemoteViews? = null

    /**
     * Returns a new MusicBinder for each bind; each binder works on the same service state, so the
     * instances are interchangeable.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return MusicBinder()
    }

    /**
     * Collects the name of every labeled analytics event; the list is cleared when playback starts
     * and sent as page_names when playback stops.
     */
    override fun onTrackEventWithLabel(eventName: String?, label: String?, params: Map<String, String>?) {
        eventName?.let { pageNames.add(eventName) }
    }

    override fun onTrackEvent(eventName: String?, params: Map<String, String>?) {
    }

    /**
     * The player is created before the receivers and the media session, because their callbacks
     * reach into _player and playbackController; the analytics listener is what fills pageNames.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.logDebug("AudioService", "service created")
        initPlayer()
        registerCommandReceiver()
        registerLocalReceiver()
        initMediaControl()
        AnalyticsTracker.addListener(this)
    }

    /**
     * Connects the media session to this service: readiness and position come from the player, and
     * transport callbacks go to the current playbackController, doing nothing while none is set.
     */
    private fun initMediaControl() {
        MediaSessionHelper.register(this)
        MediaSessionHelper.setController(object : MediaStateSource {
            override fun isReady(): Boolean {
                return _player?.isPlaying ?: false
            }

            override fun getPosition(): Long {
                return _player?.currentPosition ?: 0L
            }

            override fun start() {
                playbackController?.play(true)
            }

            override fun stop() {
                playbackController?.pause(true)
            }

            override fun pause() {
                playbackController?.forward()
            }

            override fun release() {
                playbackController?.backward()
            }
        })
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // Player events fan out to statusListeners, the notification, the media session and the
        // study-time plugin.
        val mediaPlayer = ExoMediaPlayer(this).apply {
            init()
            addListener(object : ExoMediaPlayer.PlayerEventAdapter() {
                override fun onLoadingChanged(isLoading: Boolean) {
                    Logger.logDebug("AudioService", "onLoadingChanged: isLoading: $isLoading")

                    statusListeners.forEach {
                        it.onLoadingChanged(isLoading)
                    }
                }

                /**
                 * 播放状态发生变化时, 通知到上层
                 */
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // isPlaying below is the player's own property, read inside this apply on the
                    // ExoMediaPlayer.
                    Logger.logDebug(
                        "AudioService",
                        "onPlayerStateChanged: $playWhenReady $playbackState"
                    )
                    // The notification is rebuilt on every state change so the play/pause icon and
                    // its PendingIntent match isPlaying.
                    updateNotification()
                    statusListeners.forEach {
                        it.onPlayingChanged(isPlaying)
                    }
                    MediaSessionHelper.updatePlaybackState()

                    // playWhenReady together with STATE_READY means playback really started:
                    // pageNames is reset and audioStartSec recorded before the session is
                    // uploaded, so the stop events later describe this run.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        Logger.logDebug("AudioService", "onPlay()")
                        // 重新打开一个session
                        pageNames.clear()
                        audioStartSec = (currentPosition / 1000).toInt()
                        currentMeta?.let { // 防止 meta 已被清空
                            PluginRegistry2.getStudyTimePlugin().uploadSession(
                                it.audioPlaySessionMeta
                            )
                        }
                    } else if (playWhenReady) {
                        // While still wanting to play, only STATE_ENDED is acted on; buffering or
                        // idle states change nothing here.
                        if (playbackState == Player.STATE_ENDED) {
                            Logger.logDebug("AudioService", "onEnded()")
                            currentMeta?.let { // 防止 meta 已被清空
                                PluginRegistry2.getStudyTimePlugin().inactivateAudioPlaySession(
                                    it.audioPlaySessionMeta,
                                    InactivateReason.END
                                )
                            }
                            statusListeners.forEach {
                                it.onEnded()
                            }
                        }
                    } else {
                        // playWhenReady false counts as a pause whatever the playbackState, so the
                        // audio-play session is inactivated with PAUSE.
                        Logger.logDebug("AudioService", "onPause()")
                        currentMeta?.let { // 防止 meta 已被清空
                            PluginRegistry2.getStudyTimePlugin()
                                .inactivateAudioPlaySession(
                                    it.audioPlaySessionMeta,
                                    InactivateReason.PAUSE
                                )
                        }
                    }
                }

                override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                    statusListeners.forEach {
                        it.onTrackChanged()
                    }
                }
            })
        }
        // Any earlier ticker is disposed first so that only one runs at a time.
        _progressDisposable?.dispose()
        // Every 200 ms this saves the position for the current meta and pushes millisecond and
        // second progress to listeners; ticks are dropped when the observer falls behind, and
        // completion and errors are ignored.
        _progressDisposable = Flowable.interval(200, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DisposableSubscriber<Long>() {

                override fun onNext(t: Long) {
                    currentMeta?.let {
                        //缓存当前播放时间
                        MusicProgressRecorder.savePlayTime(it, position)
                    }

                    // Read once per tick so every listener receives the same second values; the
                    // millisecond pair passed next uses the raw player duration without clamping.
                    val positionSecond = positionSecond
                    val durationSecond = durationSecond

                    statusListeners.forEach {
                        it.onProgressChanged(this@MusicService.position, mediaPlayer.duration)
                        it.onProgressSecondsChanged(positionSecond, durationSecond)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })
        // Pauses playback whenever an activity that does not implement PauseExemptMarker resumes;
        // the callback is stored in lifecycleCallback.
        ForegroundTracker.addActivityCallback(object : ForegroundTracker.ActivityCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity?) {
                super.onActivityResumed(activity)
                if (activity !is PauseExemptMarker) {
                    mediaPlayer.pause()
                }

            }
        }.also { lifecycleCallback = it })

        // Until this assignment, position, duration and the media-session callbacks see no player
        // and fall back to 0 or false.
        _player = mediaPlayer
    }

    /**
     * 注册 notification 的 command receiver
     */
    private fun registerCommandReceiver() {
        // Maps each notification button to the current controller; CLOSE stops the service, which
        // runs the cleanup in onDestroy. Actions arriving while playbackController is null do
        // nothing.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    NotificationCommand.BACKWARD.action -> {
                        playbackController?.backward()
                    }
                    NotificationCommand.PLAY.action -> {
                        playbackController?.play(true)
                    }
                    NotificationCommand.PAUSE.action -> {
                        playbackController?.pause(true)
                    }
                    NotificationCommand.FORWARD.action -> {
                        playbackController?.forward()
                    }
                    NotificationCommand.CLOSE.action -> {
                        stopSelf()
                    }
                }
            }
        }

        // Registered as a global receiver because the system delivers the notification's
        // PendingIntents, and these do not pass through LocalBroadcastManager.
        registerReceiver(
            broadcastReceiver,
            IntentFilter().apply {
                for (command in NotificationCommand.values()) {
                    addAction(command.action)
                }
            })
    }

    /**
     * 与 activity 等通信的 intent
     */
    private fun registerLocalReceiver() {
        // This receiver covers in-app requests; the companion helpers send through the same
        // LocalBroadcastManager.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)

        localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    Command.PAUSE_IF_NECESSARY.action -> {
                        if (_player?.isPlaying == true) {
                            pausedByCommand = true
                            _player?.pause()
                        }
                    }
                    // pausedByCommand is cleared even when nothing was restarted, so one resume
                    // always consumes the pause before it.
                    Command.RESUME_IF_NECESSARY.action -> {
                        if (pausedByCommand) {
                            if (_player?.isPlaying == false) {
                                _player?.start()
                            }
                        }
                        pausedByCommand = false
                    }
                    // Only toggles the notification skip buttons; refreshBookProgressState does
                    // nothing unless the meta is BookCommon.Listen.
                    Command.NOTIFY_ACTION_PROGRESS_HAS_CHANGED.action -> refreshBookProgressState(true)
                }
            }
        }

        // localReceiver is non-null here because it was assigned just above.
        localBroadcastManager.registerReceiver(
            localReceiver!!,
            IntentFilter().apply {
                for (command in Command.values()) {
                    addAction(command.action)
                }
            })
    }

    /**
     * Every command uses request code 0, but the Intents differ by action, so each command gets
     * its own PendingIntent; FLAG_UPDATE_CURRENT reuses a matching one in place.
     */
    private fun buildActionIntent(command: NotificationCommand): PendingIntent {
        return PendingIntent.getBroadcast(
            this,
            0,
            Intent(command.action),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Rebuilds the whole notification from currentMeta, coverBitmap and player state, then calls
     * startForeground with id 1 each time; it does nothing until a meta exists.
     */
    private fun updateNotification() {
        if (currentMeta == null) {
            return
        }
        // Notification channels exist only from API 26; creating a channel with an id that already
        // exists only updates its name and description, so repeating this on each rebuild is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //channel id
            val channelId = "vira_music_service_channel_id"
            //channel显示的名字
            val channelName = getString(R.string.center_vira_music_service_channel)
            //channel显示的描述
            val channelDescription =
                getString(R.string.center_vira_music_service_channel_desc)
            //重要性
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel: NotificationChannel = NotificationChannel(channelId, channelName, importance)
            channel.setDescription(channelDescription)
            // mNotificationManager is assigned only on API 26 and later, so
            // updateNotificationButtons posts nothing on older versions.
            mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            mNotificationManager?.createNotificationChannel(channel)
        }
        /**
         * 创建状态通知栏
         */
        val rv = RemoteViews(packageName, R.layout.notification_music_service)
        // Stored so updateNotificationButtons can change this same view later.
        remoteViews = rv
        rv.apply {
            setImageViewBitmap(
                R.id.iv_cover,
                coverBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.default_avatar)
            )
            setTextViewText(R.id.tv_title, currentMeta?.title)
            setTextViewText(R.id.tv_sub_title, currentMeta?.subTitle)
            setImageViewResource(
                R.id.iv_play_pause,
                if (_player?.isPlaying == true) R.drawable.ic_music_running else R.drawable.ic_music_stop
            )
            // Tapping the body of the notification opens NotificationActivity; FLAG_CANCEL_CURRENT
            // replaces the previous PendingIntent on each rebuild.
            setOnClickPendingIntent(
                R.id.ll_resume_panel,
                PendingIntent.getActivity(
                    this@MusicService,
                    1,
                    Intent(this@MusicService, NotificationActivity::class.java),
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            )

            // Picks the skip icons by content kind: segment and original-journal audio get the
            // selector icons, book analysis and journal explanation get 10-second icons, a null
            // feature meta keeps the layout's default, and any other kind hides both buttons.
            when (featureMetaValue) {
                null -> {
                }
                is MusicFeatureMeta.MusicSegments, is MusicFeatureMeta.JournalCommon.JournalOriginal -> {
                    setImageViewResource(
                        R.id.iv_backward,
                        R.drawable.bg_notification_music_backward_selector
                    )
                    setImageViewResource(
                        R.id.iv_forward,
                        R.drawable.bg_notification_music_forward_selector
                    )
                }
                is MusicFeatureMeta.BookCommon.Analysis, is MusicFeatureMeta.JournalCommon.JournalExplanation -> {
                    setImageViewResource(R.id.iv_backward, R.drawable.ic_book_audio_backward_10s)
                    setImageViewResource(R.id.iv_forward, R.drawable.ic_book_audio_forward_10s)
                }
                else -> {
                    setViewVisibility(R.id.iv_backward, View.GONE)
                    setViewVisibility(R.id.iv_forward, View.GONE)
                }
            }

            // Click intents are attached even when the skip buttons were hidden above.
            setOnClickPendingIntent(
                R.id.iv_backward,
                buildActionIntent(
                    NotificationCommand.BACKWARD
                )
            )
            // The middle button sends PAUSE while playing and PLAY otherwise, matching the icon
            // chosen above.
            setOnClickPendingIntent(
                R.id.iv_play_pause,
                buildActionIntent(
                    if (_player?.isPlaying == true) NotificationCommand.PAUSE else NotificationCommand.PLAY
                )
            )
            setOnClickPendingIntent(
                R.id.iv_forward,
                buildActionIntent(
                    NotificationCommand.FORWARD
                )
            )
            setOnClickPendingIntent(
                R.id.iv_close,
                buildActionIntent(
                    NotificationCommand.CLOSE
                )
            )
        }

        // Uses the same channel id as the channel created above; versions before API 26 ignore it.
        val builder = NotificationCompat.Builder(this, "vira_music_service_channel_id")
        builder.setSmallIcon(R.drawable.ic_notification_36_dp)
        builder.setCustomContentView(rv)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        mNotification = builder.build()
        Logger.logDebug("AudioService", "call startForeground")
        // Id 1 is shared with updateNotificationButtons, which reposts mNotification under the
        // same id.
        startForeground(1, this.mNotification!!)
    }

    private var mNotification: Notification? = null
    private var mNotificationManager: NotificationManager? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.logInfo("AudioService", "onStartCommand : updateNotification call before, music meta: $currentMeta")
        // Intents without a key.music.meta extra leave the current playback untouched.
        intent?.getParcelableExtra<MusicMeta>("key.music.meta")?.let { meta ->
            Logger.logInfo("AudioService", "onStartCommand : after fetch meta parameter, meta: $meta")
            //相同资源不再重新播放
            if (meta == currentMeta) {
                // A meta equal to the current one by equals returns early, so a repeated start
                // neither restarts playback nor opens a second session.
                return Service.START_NOT_STICKY
            }
            //1.先获取请求intent数据
            _player?.pause()

            // Ends the previous session before starting one for the new meta (passing null when
            // nothing has played yet); both report back to inactivateSessionAt through this
            // listener.
            PluginRegistry2
                .getStudyTimePlugin()
                .endSessionWithListener(
                    currentMeta?.audioPlaySessionMeta,
                    this@MusicService
                )
            PluginRegistry2
                .getStudyTimePlugin()
                .startSessionWithListener(
                    meta.audioPlaySessionMeta,
                    this@MusicService
                )

            // These entries join page_name and category in statsParams, the shared base for every
            // event built in inactivateSessionAt; book fields are written only for BookCommon
            // content.
            statsParams["audio_url"] = meta.src

            statsParams["display_status"] = DisplayStatus.MINIMIZE.umsCode
            meta.featureMeta.asBookCommon()?.also {
                statsParams["book_id"] = it.book.id
                statsParams["chapter_id"] = it.chapterId
                statsParams["module"] = it.bookIndex.toString()
            }

            // Assigned before the player is set up because the seeks below read currentMeta.
            currentMeta = meta
            auditionDragOut = false
            Logger.logInfo(
                "AudioService",
                "onStartCommand : $intent  $flags  $startId $meta"
            )

            //2.media player
            _player?.apply {
                Log.i("AudioService", "preparing")
                // Skips reloading when the player already holds this source.
                if (!isCurrentSource(meta.src)) {
                    setSourceString(meta.src)
                }
                // Applies the meta's initial speed to the service field and to ExoPlayer with
                // pitch 1, then tells listeners, matching the PlaybackController.speed setter.
                this@MusicService.speed = meta.initialConfig.speed
                _player?.player?.setPlaybackParameters(PlaybackParameters(meta.initialConfig.speed.multiplier, 1f))
                statusListeners.forEach { it.onSpeedChanged(this@MusicService.speed) }
                _player?.player?.repeatMode =
                    if (meta.initialConfig.loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                // The seeks below run in order and the last one wins: the initial progressMs, then
                // a segment meta's start, then the recorded play time for READING or STUDY_PLAN
                // modules.
                currentMeta?.initialConfig?.progressMs?.let { seekTo(it) }
                Log.i("AudioService", "prepared")
                when (val featureMeta = currentMeta.toFeatureMeta()) {
                    is MusicFeatureMeta.MusicSegments -> seekTo(
                        featureMeta.start
                    )
                    else -> {}
                }
                // E.g. a saved time of 90000 ms with audition enabled and an auditionDuration of
                // 60000 seeks to 60000; with no saved time the seek goes to 0.
                if (meta.audioPlaySessionMeta.sessionType.module == Module.READING || meta.audioPlaySessionMeta.sessionType.module == Module.STUDY_PLAN) {
                    val startTime = MusicProgressRecorder.getPlayTime(meta) ?: 0L
                    if (meta.auditionEnable && meta.auditionDuration > 0) {
                        seekTo(startTime.coerceAtMost(meta.auditionDuration.toLong()))
                    } else {
                        seekTo(startTime)
                    }
                }

            }

            //3.notificaiton
            updateNotification()
            Logger.logInfo("AudioService", "onStartCommand : updateNotification  call after")
            // Loads a 46 dp cover asynchronously; on success the notification is rebuilt with it,
            // while a failure keeps the default image.
            Picasso.with(this).load(meta.coverUrl)
                .resize(UiUtils.dpToPxInt(46), UiUtils.dpToPxInt(46))
                .into(object : Target {
                    override fun onBitmapFailed(drawable: Drawable?) {}

                    override fun onPrepareLoad(drawable: Drawable?) {}

                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        coverBitmap = bitmap
                        updateNotification()
                    }
                }.also { coverTarget = it })
            // Segment-based metas step between segment boundaries; every other meta skips by 10
            // seconds.
            playbackController = if (meta.featureMeta is MusicFeatureMeta.MusicSegments) {
                SegmentPlaybackController()
            } else {
                SimplePlaybackController()
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    /**
     * 销毁 service 的时候，停止 player 以及释放资源。
     */
    override fun onDestroy() {
        // Cleanup follows the reverse of onCreate and onStartCommand: notification, receivers,
        // ticker, lifecycle callback, player, listener, then the study session.
        Logger.logDebug("AudioService", "service will be destroyed")
        stopForeground(true)
        // Unregister failures are swallowed so the rest of the cleanup still runs.
        try {
            broadcastReceiver?.let {
                unregisterReceiver(it)
            }
        } catch (e: Exception) {

        }
        try {
            localReceiver?.let {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            }
        } catch (e: Exception) {

        }
        _progressDisposable?.dispose()
        lifecycleCallback?.also {
            ForegroundTracker.removeActivityCallback(it)
        }
        _player?.stop()
        _player?.release()

        AnalyticsTracker.removeListener(this)

        // The current session is inactivated and then ended, mirroring the swap in onStartCommand.
        currentMeta?.audioPlaySessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().inactivateAudioPlaySession(
                it,
                InactivateReason.DEFAULT
            )
        }

        PluginRegistry2.getStudyTimePlugin()
            .endSessionWithListener(
                currentMeta?.audioPlaySessionMeta,
                this
            )
        playbackController = null
        // currentMeta is cleared only while this preference is true, which is its default; the
        // companion start() reads the same flag.
        if (SharedPrefs.getInstance().getBoolean("sp.audio.notify.default", true)) {
            currentMeta = null
        }
        MediaSessionHelper.unregister()
        super.onDestroy()
    }

    /**
     * Applies only to BookCommon.Listen content; the second segment serves as the start bound and
     * the last segment as the end bound when the notification buttons are refreshed.
     */
    private fun refreshBookProgressState(refreshButtons: Boolean) {
        val musicMeta = currentMeta?.featureMeta as? MusicFeatureMeta.BookCommon.Listen
        musicMeta?.let { meta ->
            _player?.currentPosition?.also { currentPosition ->
                updateNotificationButtons(
                    refreshButtons,
                    meta.segments[1],
                    meta.segments.last(),
                    currentPosition
                )
            }
        }
    }

    /**
     * Backward is enabled from audioStart onward and forward only before audioEnd; e.g. segments
     * [0, 3000, …, 90000] at position 1500 disable backward and enable forward. The stored
     * notification is reposted only when refresh is true and a view exists.
     */
    private fun updateNotificationButtons(refresh: Boolean, audioStart: Long, audioEnd: Long, position: Long) {
        if (refresh) {
            remoteViews?.also {
                it.setBoolean(R.id.iv_backward, "setEnabled", position >= audioStart)
                it.setBoolean(R.id.iv_forward, "setEnabled", position < audioEnd)
                mNotificationManager?.notify(1, mNotification)
            }
        }
    }

    /**
     * 统计事件的公共参数
     */
    private val statsParams = mutableMapOf<String, String>("page_name" to "content_book", "category" to "book")

    /* 设置统计的参数为全屏下的状态 */
    private fun setFullScreenParams() {
        // Called from MusicBinder pause, forward and backward, so later events report the
        // full-screen player.
        statsParams["page_name"] = "full_screen_player"
        statsParams["category"] = "global"
    }

    // 设置统计的参数为内容页下的状态
    private fun setContentParams() {
        // Called whenever a status listener is removed.
        statsParams["page_name"] = "content_book"
        statsParams["category"] = "book"
    }

    /**
     * Callback from the study-time plugin; beginAt is formatted with toSecondsString and sent as
     * the played duration in each event.
     */
    override fun inactivateSessionAt(meta: SessionMeta, beginAt: Long, reason: InactivateReason) {
        when (reason) {
            InactivateReason.SWITCH_TO_FOREGROUND -> {
                // Each event builds on a copy of statsParams, so fields added for one event never
                // reach the shared map.
                val switchToForegroundParams = HashMap<String, String>(statsParams).apply {
                    //background_audioplayed_time
                    put("background_audioplayed_time", beginAt.toSecondsString())
                    put("audio_start_sec", audioStartSec.toString())
                }
                AnalyticsTracker.trackEvent("switch_to_foreground", switchToForegroundParams)
            }
            InactivateReason.SWITCH_TO_BACKGROUND -> {
                val switchToBackgroundParams = HashMap<String, String>(statsParams).apply {
                    put("switch_type", if (ContextHolder.isInteractive2()) "1" else "0")
                }
                AnalyticsTracker.trackEvent("switch_to_background", switchToBackgroundParams)

                // Moving to the background also closes the foreground listening span, which is why
                // a second event follows.
                val stopAudioInForegroundParams = HashMap<String, String>(statsParams).apply {
                    //audio_play_duration
                    put("audio_play_duration_sec", beginAt.toSecondsString())
                    put("page_names", pageNames.toString())
                    put("audio_start_sec", audioStartSec.toString())
                }
                AnalyticsTracker.trackEvent("stop_audio_in_foreground", stopAudioInForegroundParams)
            }
            InactivateReason.PAUSE, InactivateReason.END -> {
                // A pause or end is reported as a foreground or background stop depending on app
                // visibility; in the background, type is 1 for END and 2 for PAUSE.
                if (ForegroundTracker.isInForeground()) {
                    val stopAudioInForegroundParams = HashMap<String, String>(statsParams).apply {
                        //audio_play_duration
                        put("audio_play_duration_sec", beginAt.toSecondsString())
                        put("page_names", pageNames.toString())
                        put("audio_start_sec", audioStartSec.toString())
                    }
                    AnalyticsTracker.trackEvent("stop_audio_in_foreground", stopAudioInForegroundParams)
                } else {
                    val stopAudioInBackground = HashMap<String, String>(statsParams).apply {
                        //background_audioplayed_time
                        put("type", if (reason == InactivateReason.END) "1" else "2")
                        put("background_audioplayed_time", beginAt.toSecondsString())
                        put("audio_start_sec", audioStartSec.toString())
                    }
                    AnalyticsTracker.trackEvent("stop_audio_in_background", stopAudioInBackground)
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Filled by onTrackEventWithLabel and cleared whenever playback starts.
     */
    private val pageNames = ArrayList<String>()

    /**
     * The speed shared with PlaybackController.speed; it is overwritten by each new meta's
     * initialConfig.speed.
     */
    private var speed = MusicSpeed.X1_0

    /**
     * umsCode is sent as display_status; onStartCommand always sends MINIMIZE.
     */
    enum class DisplayStatus(val umsCode: String) {
        FULLSCREEN("1"), MINIMIZE("2")
    }

    /**
     * Null whenever currentMeta is null.
     */
    private val featureMetaValue
        get() = currentMeta?.featureMeta

    /**
     * Shared playback operations; subclasses decide only how forward and backward move. As an
     * inner class it acts directly on the service's player, speed and listeners.
     */
    abstract inner class PlaybackController {
        abstract fun backward()

        /**
         * By default forward does nothing.
         */
        open fun forward() {
        }

        /**
         * Setting the speed updates the service field, the ExoPlayer parameters with pitch 1 and
         * every listener; reading it returns the service field.
         */
        var speed: MusicSpeed
            get() = this@MusicService.speed
            set(speedParam) {
                this@MusicService.speed = speedParam
                _player?.player?.setPlaybackParameters(PlaybackParameters(this@MusicService.speed.multiplier, 1f))
                statusListeners.forEach {
                    it.onSpeedChanged(this@MusicService.speed)
                }
            }

        /**
         * Unlike play, this always tracks the event and never rewinds a track that has ended.
         */
        fun startPlayback() {
            AnalyticsTracker.trackEvent("click_audio_play", MusicCommDotManager.getCommonParams())
            _player?.start()
        }

        fun play(tracking: Boolean) {
            _player?.also {
                // A position at or past a known duration means the track ended; rewinding to 0
                // lets start() replay it. C.TIME_UNSET is excluded because the duration is still
                // unknown then.
                if (it.currentPosition >= it.duration && it.duration != C.TIME_UNSET) {
                    it.seekTo(0)
                    Logger.logDebug("AudioService", "audio play ended, restart it")
                    // For book listening content, an event is also posted so the UI scrolls back
                    // to the first segment.
                    when (val featureMeta = currentMeta?.featureMeta) {
                        is MusicFeatureMeta.BookCommon.Listen -> {
                            HandlerRegistry.getDefaultChain().post(
                                ScrollToListeningPositionEvent(
                                    currentMeta?.src ?: "",
                                    featureMeta.segments.first()
                                )
                            )
                        }
                        else -> {}
                    }
                    statusListeners.forEach {
                        it.onRestart()
                    }
                }

                /*
                * 播放暂停统计
                * */
                if (tracking) {
                    AnalyticsTracker.trackEvent("click_audio_play", MusicCommDotManager.getCommonParams())
                }

                it.start()
            }
        }

    /**
     * With tracking on, the pause event carries the current position and the duration as seconds
     * strings, taken before the pause.
     */
    fun pause(tracking: Boolean) {
            if (tracking) {
                AnalyticsTracker.trackEvent("click_audio_pause", MusicCommDotManager.getCommonParams().apply {
                    put("current_progress_sec", (_player?.currentPosition ?: 0L).toSecondsString())
                    put("audio_duration_sec", (_player?.duration ?: 0L).toSecondsString())
                })
            }
            _player?.pause()
        }

        /**
         * Whole-second seek; e.g. 75 becomes 75000 ms. Converting to Long before multiplying keeps
         * large values from overflowing Int.
         */
        fun seekTo(second: Int) {
            val pos = second.toLong() * 1000
            _player?.seekTo(pos)
        }

        /**
         * 精确到毫秒的 seek
         */
        fun seekToMillis(positionMillis: Long) {
            _player?.seekTo(positionMillis)
        }
    }

    /**
     * MusicService 添加 Binder，所有绑定者的控制都通过 Binder 来执行
     */
    inner class MusicBinder : Binder() {

        /**
         * Each control below goes through playbackController and does nothing until onStartCommand
         * has set one.
         */
        fun play(tracking: Boolean) {
            playbackController?.play(tracking)
        }

        /**
         * 统计 click_audio_play 并开始播放
         */
        fun startPlayback() {
            playbackController?.startPlayback()
        }

        /**
         * pause, forward and backward switch statsParams to full-screen values before acting, so
         * later session events report full_screen_player.
         */
        fun pause(tracking: Boolean) {
            setFullScreenParams()
            playbackController?.pause(tracking)
        }

        fun seekTo(second: Int) {
            playbackController?.seekTo(second)
        }

        fun seekToMillis(positionMillis: Long) {
            playbackController?.seekToMillis(positionMillis)
        }

        fun setAuditionDragOut(dragOut: Boolean) {
            auditionDragOut = dragOut
        }

        fun forward() {
            setFullScreenParams()
            playbackController?.forward()
        }

        fun backward() {
            setFullScreenParams()
            playbackController?.backward()
        }

        fun setSpeed(speed: MusicSpeed) {
            playbackController?.speed = speed
        }

        /**
         * Loop is set on ExoPlayer directly, without the controller, so it applies even before any
         * meta starts.
         */
        fun setLoop(loop: Boolean) {
            _player?.player?.repeatMode =
                if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }

        fun isLoop(): Boolean {
            return _player?.player?.repeatMode == Player.REPEAT_MODE_ONE
        }

        /**
         * Falls back to X1_0 while no controller exists, even if the service field holds another
         * speed.
         */
        fun getSpeed(): MusicSpeed {
            return playbackController?.speed ?: MusicSpeed.X1_0
        }

        val durationSeconds: Int
            get() {
                return durationSecond
            }
        val positionSeconds: Int
            get() {
                return positionSecond
            }

        val currentPosition: Long
            get() = _player?.currentPosition ?: 0L

        /**
         * Segment boundaries in milliseconds, compared against currentPosition by the segment
         * controller; empty for any other content.
         */
        val segments: List<Long>
            get() {
                return when (val meta = currentMeta?.featureMeta) {
                    is MusicFeatureMeta.MusicSegments -> meta.segments
                    else -> emptyList()
                }
            }
        /**
         * Null when there is no player, while isPlayingNow maps that case to false.
         */
        val isPlaying get() = _player?.isPlaying
        val meta get() = currentMeta
        fun isCurrentSrc(src: String) = _player?.isCurrentSource(src)

        val isPlayingNow get() = _player?.isPlaying ?: false

        fun addStatusListener(musicStatusChangeListener: MusicStatusListener) {
            statusListeners.add(musicStatusChangeListener)
        }

        /**
         * Removing any listener resets statsParams to content-page values.
         */
        fun removeStatusListener(musicStatusChangeListener: MusicStatusListener) {
            statusListeners.remove(musicStatusChangeListener)
            setContentParams()
        }

        fun isFeatureMeta(): Boolean {
            return currentMeta?.featureMeta is MusicFeatureMeta.MusicSegments
        }

        /**
         * Changes audition only for the meta loaded with this src; it affects later
         * seekWithinAudition calls, not the current position.
         */
        fun setAuditionStatus2(src: String, enable: Boolean) {
            Logger.logDebug("AudioService", "setAuditionStatus($src, $enable)")
            if (currentMeta?.src == src) {
                currentMeta?.auditionEnable = enable
            }
        }
    }

    /**
     * No-op implementation, so listeners override only the callbacks they need.
     */
    open class MusicStatusAdapter : MusicStatusListener {
        override fun onEnded() {

        }

        override fun onTrackChanged() {

        }

        override fun onPlayingChanged(isPlay: Boolean) {

        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onProgressSecondsChanged(position: Int, duration: Int) {

        }

        override fun onSpeedChanged(musicSpeed: MusicSpeed) {

        }

        override fun onRestart() {

        }

        override fun onProgressChanged(position: Long, duration: Long) {

        }
    }

    /**
     * onProgressChanged carries raw milliseconds, while onProgressSecondsChanged carries whole
     * seconds clamped to the duration.
     */
    interface MusicStatusListener {
        fun onEnded()
        fun onTrackChanged()
        fun onPlayingChanged(isPlay: Boolean)
        fun onLoadingChanged(isLoading: Boolean)
        fun onProgressSecondsChanged(position: Int, duration: Int)
        fun onSpeedChanged(newSpeed: MusicSpeed)
        fun onRestart()
        fun onProgressChanged(position: Long, duration: Long)
    }

    /**
     * Skips 10 seconds each way, clamped to 0..duration and then to the audition limit; playback
     * restarts only when the target was reached.
     */
    inner class SimplePlaybackController : PlaybackController() {

        /**
         * E.g. at 55000 ms with a duration of 60000 the target is min(60000, 65000) = 60000; with
         * an auditionDuration of 30000 the seek lands at 30000 and playback is not restarted.
         */
        override fun forward() {
            MusicCommDotManager.getCommonParams().apply {
                put("audio_status", "1")
                AnalyticsTracker.trackEvent("click_audio_forward", this)
            }
            _player?.apply {
                if (seekWithinAudition(
                        this,
                        min(duration, currentPosition + TimeUnit.SECONDS.toMillis(10)),
                        currentMeta
                    )
                ) {
                    start()
                }
            }
        }

        /**
         * E.g. at 4000 ms the target 4000 − 10000 = −6000 is raised to 0.
         */
        override fun backward() {
            MusicCommDotManager.getCommonParams().apply {
                put("audio_status", "1")
                AnalyticsTracker.trackEvent("click_audio_backward", this)
            }
            _player?.apply {
                if (seekWithinAudition(
                        this,
                        currentPosition.minus(TimeUnit.SECONDS.toMillis(10)).coerceAtLeast(0L),
                        currentMeta
                    )
                ) {
                    start()
                }
            }
        }
    }

    /**
     * Moves between the boundaries in the meta's segments list; find and indexOfLast treat that
     * list as ascending.
     */
    inner class SegmentPlaybackController : PlaybackController() {

        /**
         * Seeks to the first boundary after the current position; e.g. segments [0, 5000, 12000]
         * at 6000 go to 12000, and past the last boundary nothing moves. Tracking reports
         * audio_status 2 for journal content and 3 otherwise.
         */
        override fun forward() {
            MusicCommDotManager.getCommonParams().apply {
                (currentMeta?.featureMeta as? MusicFeatureMeta.MusicSegments)?.also { segmentsMeta ->
                    val currentPosition = _player?.currentPosition ?: return
                    // The ?: return above leaves forward entirely, so no analytics event is sent
                    // when there is no player.
                    val segment = segmentsMeta.segments.find {
                        it > currentPosition
                    }
                    if (segment != null) {
                        _player?.apply {
                            if (seekWithinAudition(this, segment, currentMeta)) {
                                start()
                            }
                        }
                        statusListeners.forEach {
                            it.onProgressChanged(position, duration)
                            it.onProgressSecondsChanged(positionSecond, durationSecond)
                        }
                    }
                }
                (featureMetaValue as? MusicFeatureMeta.JournalCommon)?.also {
                    put("audio_status", "2")
                } ?: run {
                    put("audio_status", "3")
                }
                AnalyticsTracker.trackEvent("click_audio_forward", this)
            }
        }

        /**
         * 秒级的音轨，上一句
         */
        override fun backward() {
            // Goes to the boundary before the one just behind the position: segments [0, 5000,
            // 12000] at 13000 give index 2 and a seek to 5000; at 3000 index 0 has no predecessor,
            // so non-journal content seeks to 0 while journal content stays put; at 0 the index is
            // −1 and nothing seeks.
            MusicCommDotManager.getCommonParams().apply {
                (currentMeta?.featureMeta as? MusicFeatureMeta.MusicSegments)?.also { segmentsMeta ->
                    val currentPosition = _player?.currentPosition ?: return
                    val segments = segmentsMeta.segments
                    val index = segments.indexOfLast {
                        it < currentPosition
                    }
                    val position = segments.getOrNull(index)
                    val lastPosition = segments.getOrNull(index - 1)
                    if (lastPosition != null) {
                        _player?.apply {
                            if (seekWithinAudition(this, lastPosition, currentMeta)) {
                                start()
                            }
                        }
                    } else {
                        if (position != null && featureMetaValue !is MusicFeatureMeta.JournalCommon) {
                            _player?.apply {
                                if (seekWithinAudition(this, position, currentMeta)) {
                                    start()
                                }
                            }
                        }
                    }
                    // Listeners are notified after any seek attempt so the UI shows the new
                    // position at once.
                    statusListeners.forEach {
                        it.onProgressChanged(this@MusicService.position, duration)
                        it.onProgressSecondsChanged(positionSecond, durationSecond)
                    }
                }
                (featureMetaValue as? MusicFeatureMeta.JournalCommon)?.also {
                    put("audio_status", "2")
                } ?: run {
                    put("audio_status", "3")
                }
                AnalyticsTracker.trackEvent("click_audio_backward", this)
            }
        }
    }

    /**
     * Holds seeks to the audition limit when one applies, returning true only when the requested
     * position was reached, which callers use to decide whether to resume. E.g. an
     * auditionDuration of 30000 with position 45000 seeks to 30000 and returns false; a null meta
     * seeks nothing.
     */
    private fun seekWithinAudition(player: ExoMediaPlayer, position: Long, meta: MusicMeta?): Boolean {
        if (meta == null) {
            return false
        }
        return if (meta.auditionEnable && meta.auditionDuration > 0 && position >= meta.auditionDuration) {
            player.seekTo(meta.auditionDuration.toLong())
            false
        } else {
            player.seekTo(position)
            true
        }
    }

    companion object {
        /**
         * Starts the service with the meta as an extra; when the preference is false it uses
         * startForegroundService, which on API 26 and later needs startForeground soon after, done
         * by updateNotification in onStartCommand.
         */
        fun start(context: Context, musicMeta: MusicMeta) {
            if (SharedPrefs.getInstance().getBoolean("sp.audio.notify.default", true)) {
                val service = Intent(context, MusicService::class.java).apply {
                    putExtra("key.music.meta", musicMeta)
                }
                context.startService(service)
            } else {
                val service = Intent(context, MusicService::class.java).apply {
                    putExtra("key.music.meta", musicMeta)
                }
                ContextCompat.startForegroundService(
                    context,
                    service
                )
            }
        }

        /**
         * Local broadcasts reach the receiver only while the service is alive; with no service
         * they have no effect.
         */
        fun pauseIfNecessary(context: Context) {
            Intent(Command.PAUSE_IF_NECESSARY.action).also { intent ->
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

        fun resumeIfNecessary(context: Context) {
            Intent(Command.RESUME_IF_NECESSARY.action).also { intent ->
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

        /**
         * Stopping runs onDestroy, which ends the study session and releases the player.
         */
        fun stop(context: Context) {
            val service = Intent(context, MusicService::class.java)
            context.stopService(service)
        }

        /**
         * Asks the running service to reevaluate the notification skip buttons for book listening
         * content.
         */
        fun notifyProgressChanged(context: Context) {
            Intent(Command.NOTIFY_ACTION_PROGRESS_HAS_CHANGED.action).also { intent ->
                LocalBroadcastManager.getInstance(context.applicationContext)
                    .sendBroadcast(intent)
            }
        }
    }
}
