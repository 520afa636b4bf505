/*
 * Declares the playback contract for a music player: listeners, playlist and playback mode,
 * position and speed, and transport actions such as start, pause, next and previous. The nested
 * DefaultImpls helpers fill in omitted arguments before delegating to the instance method. The
 * From enum tags which UI control triggered a transport action.
 */
package com.liulishuo.center.music2.control;

import com.liulishuo.center.music2.model.MusicMeta;

public interface IMusicController {
    void addEventListener(EventListener eventListener);

    long getDuration();

    Long getMaxPosition();

    MusicMeta getMusicMeta();

    Long getMinPosition();

    Playlist getPlaylist();

    float getPlaybackSpeed();

    long getPosition();

    boolean hasNext();

    boolean hasPrevious();

    boolean isAttached();

    boolean isLoop();

    boolean isPlaying();

    void next(From from);

    void pause(boolean z, From from);

    void prepare();

    void previous(From from);

    void release();

    void seekTo(long j);

    void setLoop(boolean z);

    void setPlaybackMode(PlaybackMode playbackMode);

    void setPlaybackSpeed(float f);

    void setPlaylist(Playlist playlist);

    void start(boolean z, From from);

    void stop();

    /**
     * Static helpers that substitute defaults for arguments flagged as omitted, then forward the
     * call to the controller.
     */
    public static final class DefaultImpls {
        public static /* synthetic */ void pause$default(IMusicController iMusicController, boolean z, From from, int i, Object obj) {
            // Defaults apply only when the trailing argument is null; any other value throws
            // UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pause");
            } else if ((i & 1) != 0) {
                z = true;
            }
            if ((i & 2) != 0) {
                from = From.BOTTOM_BAR;
            }
            iMusicController.pause(z, from);
        }

        public static /* synthetic */ void previous$default(IMusicController iMusicController, From from, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: previous");
            } else if ((i & 1) != 0) {
                from = From.BOTTOM_BAR;
            }
            iMusicController.previous(from);
        }

        public static /* synthetic */ void start$default(IMusicController iMusicController, boolean z, From from, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
            } else if ((i & 1) != 0) {
                z = true;
            }
            if ((i & 2) != 0) {
                from = From.BOTTOM_BAR;
            }
            iMusicController.start(z, from);
        }

        public static /* synthetic */ void next$default(IMusicController iMusicController, From from, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: next");
            } else if ((i & 1) != 0) {
                from = From.BOTTOM_BAR;
            }
            iMusicController.next(from);
        }
    }

    /**
     * Identifies the UI control that issued a transport action; BOTTOM_BAR is the default in all
     * four helpers.
     */
    public enum From {
        BOTTOM_BAR,
        FLOAT_BTN,
        DETAIL_FULL
    }
}
