/*
 * Wraps the study-time plugin for one resource and session type, sending start, save, pause and
 * duration updates for a single SessionMeta built at construction. Every call looks up the plugin
 * again from PluginRegistry2. Only endSessionOnce consults hasEnded.
 */
package com.liulishuo.vira.exercises.modular

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.ModularPlayType
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType

class ModularSessionTracker(resourceId: String,
                            sessionType: SessionType) {

    /**
     * Built once, so every plugin call made by this tracker refers to the same meta.
     */
    private val sessionMeta = SessionMeta(resourceId, sessionType)

    private var hasEnded = false

    fun startSession() {
        PluginRegistry2.getStudyTimePlugin()
                .startSession(sessionMeta)
    }

    fun resetSession() {
        PluginRegistry2.getStudyTimePlugin().startStudySession()
    }

    fun stopSession() {
        PluginRegistry2.getStudyTimePlugin()
                .saveSession(sessionMeta)
    }

    fun recordPlayback(playType: ModularPlayType, duration: Long) {
        // Word playback passes the duration to pauseSession, sentence playback passes it to
        // updateSessionDuration, and every other play type is ignored.
        when (playType) {
            ModularPlayType.PLAY_WORD -> {
                PluginRegistry2.getStudyTimePlugin()
                        .pauseSession(sessionMeta, duration)
            }
            ModularPlayType.PLAY_SENTENCE -> {
                PluginRegistry2.getStudyTimePlugin()
                        .updateSessionDuration(sessionMeta, duration)
            }
            else -> {
                // do nothing
            }
        }
    }

    // Stops the session only the first time it is called.
    fun endSessionOnce() {
        if (!hasEnded) {
            // The flag is set before the save call, so a second call does nothing even if the
            // first save throws.
            hasEnded = true
            PluginRegistry2.getStudyTimePlugin()
                    .saveSession(sessionMeta)
        }
    }
}
