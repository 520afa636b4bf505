/*
 * Callbacks for playback events; onTimeUpdate passes a float count of seconds.
 */
package com.liulishuo.model.study;

public interface PlaybackListener {

    void onPlay();

    void onStop();
    void onPause();

    void onTimeUpdate(float seconds);
    void onAudioClick();
    void onBackToCurrent();
}
