/*
 * Wraps one ExoPlayer instance for audio playback and ties it to Android audio focus. init builds
 * the player, setSourceString or setSourceUri prepares media in a paused state, and startPlayback
 * requests focus before letting the player run. Every public method does nothing, or returns a
 * default, while the player is null, that is before init or after release. The focus listener and
 * the internal event listener share currentUri, the interrupted flag and the focus state: a full
 * focus loss or a pause gives focus up, a transient loss only pauses, and end of media or an error
 * also releases focus.
 */
package com.liulishuo.center.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.liulishuo.center.crash.CrashReporter;
import com.liulishuo.center.media.MediaSourceProvider;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.runtime.ContextHolder;

import java.util.Locale;

public class ExoMediaPlayer {
    /**
     * Static, so every instance feeds the same bandwidth estimate to its adaptive track selection.
     */
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Null until init and again after release; each public method checks it before use.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;

    private Context context;
    /**
     * Last URI handed to setSourceUri; cleared by stop and by player errors, so isCurrentSource
     * then answers false.
     */
    private Uri currentUri;
    private PlaybackCompletionListener completionListener;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Playback speed reapplied on every prepare, with pitch fixed at 1.
     */
    private float mSpeed = 1.0f;

    /**
     * Passed as the focus-duration argument of requestAudioFocus, while the stream is always
     * STREAM_MUSIC; the default asks for permanent focus.
     */
    private int audioStreamType = AudioManager.AUDIOFOCUS_GAIN;

    /**
     * When true, startPlayback starts without requesting audio focus.
     */
    private boolean skipAudioFocus = false;

    private boolean useCache = false;

    /**
     * True only between a transient focus loss and the next startPlayback call.
     */
    private boolean interrupted = false;


    public ExoMediaPlayer(Context context) {
        this.context = context;
    }

    /**
     * A full loss pauses and gives focus up. A transient loss marks the player interrupted and
     * pauses while keeping the focus request. A regain restarts through start, which swallows a
     * refused focus request. Other changes, such as a loss that allows ducking, are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener
            audioFocusListener = focusChange -> {

        if (player == null) {
            return;
        }

        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

            pause();

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

            setInterrupted(true);

            pauseForTransientLoss();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            start();
        }

    };

    /**
     * Must run before any source is set, because the source setters return early while the player
     * is null.
     */
    public void init() {

        PlayerDataSourceFactory dataSourceFactory = new PlayerDataSourceFactory(context, null, 1);

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        // The allocator hands out 64 KiB segments. The durations are in milliseconds: keep 30 to
        // 35 minutes of media buffered, start after 2.5 s buffered, or after 5 s when resuming
        // from a rebuffer.
        DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(true, 65536),
                1800000,
                2100000,
                2500L,
                5000L);

        player = ExoPlayerFactory.newSimpleInstance(dataSourceFactory, trackSelector, loadControl);

        // The internal listener handles completion, errors and focus release; outside listeners
        // come in through addListener.
        player.addListener(eventListener);

        // Nothing plays until startPlayback is called, even once a source is prepared.
        player.setPlayWhenReady(false);
    }

    /**
     * Nulling the player turns later calls into no-ops until init runs again; focus is abandoned
     * whether or not a player existed.
     */
    public void release() {

        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }

        abandonAudioFocus();

    }

    public void setSourceString(@NonNull String url) {

        // An empty or null URL leaves the current source unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        setSourceUri(Uri.parse(url));
    }

    public void setSourceUri(@NonNull Uri uri) {

        if (player == null) {
            return;
        }

        // Recorded before preparing, so isCurrentSource matches even while the new source is still
        // loading.
        currentUri = uri;

        MediaSource mediaSource = MediaSourceProvider.Companion.createMediaSource(uri,
                mainHandler, useCache);

        prepare(mediaSource);
    }

    public void prepare(@NonNull MediaSource mediaSource) {

        if (player == null) {
            return;
        }

        // Cleared first so that switching sources never continues playback on its own;
        // startPlayback must be called again.
        player.setPlayWhenReady(false);

        player.prepare(mediaSource);

        // Set after prepare so the stored rate carries over to every new source.
        PlaybackParameters playbackParameters = new PlaybackParameters(mSpeed, 1f);
        player.setPlaybackParameters(playbackParameters);
    }

    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public boolean isCurrentSource(String uriString) {

        if (TextUtils.isEmpty(uriString)) {
            return false;
        }

        // Returns false when nothing is loaded, because currentUri is then null.
        return Uri.parse(uriString).equals(currentUri);
    }

    public void setCompletionListener(PlaybackCompletionListener listener) {
        this.completionListener = listener;
    }


    /**
     * Runs startPlayback but prints and swallows its exceptions, including a refused focus
     * request.
     */
    @Deprecated
    public void start() {
        try {
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Throws IllegalStateException when focus is refused or no AudioManager is available; the
     * player stays paused in both cases.
     */
    public void startPlayback() {

        // Cleared even when no player exists, so any start attempt ends the interrupted state.
        setInterrupted(false);

        if (player == null) {
            return;
        }

        if (!skipAudioFocus) {
            // Gets the AudioManager from the context held by ContextHolder, not from the
            // constructor's context.
            Context context = ContextHolder.getContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                int grant = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, audioStreamType);

                // Playback begins only on a granted request; any other result, such as a failed
                // request, throws below.
                if (grant == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    player.setPlayWhenReady(true);

                } else {
                    throw new IllegalStateException(
                            String.format(Locale.ENGLISH,
                                    "audio focus:%d is not GRANTED", grant)
                    );
                }

            } else {
                throw new IllegalStateException("cannot get AudioManager");
            }
        } else {

            player.setPlayWhenReady(true);
        }
    }

    /**
     * Stops playback and forgets the URI but keeps audio focus, unlike pause.
     */
    public void stop() {

        if (player != null) {
            currentUri = null;
            player.stop();
        }
    }

    /**
     * Also gives audio focus up, so the system stops sending focus changes to this player.
     */
    public void pause() {

        if (player != null) {

            player.setPlayWhenReady(false);
        }

        abandonAudioFocus();
    }


    /**
     * Keeps the focus request, so a later AUDIOFOCUS_GAIN can resume playback through the focus
     * listener.
     */
    public void pauseForTransientLoss() {

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Returns -1 when no player exists.
     */
    public long getCurrentPosition() {

        if (player != null) {
            return player.getCurrentPosition();
        }

        return -1;
    }

    public long getDuration() {

        if (player != null) {
            return player.getDuration();
        }

        return -1;
    }

    /**
     * Ignored before init; listeners added here are lost when release discards the player.
     */
    public void addListener(Player.EventListener listener) {

        if (player != null) {
            player.addListener(listener);
        }

    }

    public void removeListener(Player.EventListener listener) {

        if (player != null) {
            player.removeListener(listener);
        }

    }

    @Nullable
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void seekTo(long ms) {
        if (player != null) {
            player.seekTo(ms);

            Logger.logDebug("LingoPlayer", "seek to " + ms);
        }

    }

    /**
     * True while playback is requested and the player is buffering or ready, so a buffering stall
     * counts as playing; false when idle, ended or paused.
     */
    public boolean isPlaying() {

        return player != null && player.getPlayWhenReady() &&
                (player.getPlaybackState() == Player.STATE_BUFFERING || player.getPlaybackState() == Player.STATE_READY);
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    /**
     * Passes the same listener object that requested focus, which is how the system identifies the
     * request to drop.
     */
    private void abandonAudioFocus() {
        Context context = ContextHolder.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        audioManager.abandonAudioFocus(audioFocusListener);
    }


    /**
     * Installed by init. Only state changes and errors take action; the other callbacks just log.
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Logger.logDebug(ExoMediaPlayer.class, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.logDebug(ExoMediaPlayer.class, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.logDebug(ExoMediaPlayer.class, "onLoadingChanged isLoading = %s", isLoading);

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.logDebug(ExoMediaPlayer.class, "onPlayerStateChanged playWhenReady = %s playbackState = %d",
                    playWhenReady, playbackState);

            // End reached while paused: give focus up.
            if (!playWhenReady && playbackState == Player.STATE_ENDED) {
                abandonAudioFocus();
            }
            // End reached with playback still requested: notify the completion listener. This
            // branch keeps audio focus.
            if (playWhenReady && playbackState == Player.STATE_ENDED && completionListener != null) {
                completionListener.onPlaybackEnded();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Logger.logDebug(ExoMediaPlayer.class, "onPositionDiscontinuity, reason:%s", reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.logDebug(ExoMediaPlayer.class, "onPlaybackParametersChanged speed = %f pitch = %f",
                    playbackParameters.speed, playbackParameters.pitch);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Forgetting the URI makes isCurrentSource false, so the same URL counts as a new
            // source after an error.
            currentUri = null;
            Logger.logDebug(ExoMediaPlayer.class, "onPlayerError error = %s", e);
            CrashReporter.reportCaughtException(e);

            abandonAudioFocus();
        }

        @Override
        public void onSeekProcessed() {
        }
    };

    /**
     * Called from the internal listener when the media ends with playWhenReady still true.
     */
    public interface PlaybackCompletionListener {
        void onPlaybackEnded();
    }

    /**
     * Implements every Player.EventListener callback as empty, so subclasses override only the
     * ones they need.
     */
    public static class PlayerEventAdapter implements Player.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
