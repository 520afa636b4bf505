/*
 * Saves and restores the last playback position of music items in UserPreferences, keyed by
 * session module, session type and source. Reads treat a stored 0 as no record and return null.
 * For the older MusicMeta type, a missing record falls back to a legacy position from the study
 * plugin or from older preference keys, and that position is then copied under the new key.
 * Positions at or past the item's duration are reported as 0.
 */
package com.liulishuo.center.music.progress

import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.user.UserPreferences

object MusicProgressRecorder {

    private fun legacyPlayTime(meta: MusicMeta): Long {
        // For reading sessions, the plugin is asked for the original page only when the type is
        // READING_PLAY_ORIGINAL; every other reading type uses the explanation page.
        return when (meta.audioPlaySessionMeta.sessionType.module) {
            // 阅读模块的进度由插件按原文/讲解分别记录
            Module.READING ->
                PluginRegistry2.getStudyPlugin().getJournalId(meta.audioPlaySessionMeta.id, if (meta.audioPlaySessionMeta.sessionType.type == Type.READING_PLAY_ORIGINAL) {
                    JournalType.STUDY_ORIGIN_PAGE
                } else {
                    JournalType.STUDY_EXPLANATION_PAGE
                })
            Module.STUDY_PLAN -> {
                when (meta.audioPlaySessionMeta.sessionType.type) {
                    // The legacy keys append 0 for the original and 1 for the explanation directly
                    // after the id. Chapter listening uses the id alone.
                    Type.READING_PLAY_ORIGINAL -> UserPreferences.getInstance().getLong("sp.study.play.time ${meta.audioPlaySessionMeta.id}0", 0)
                    Type.READING_PLAY_EXPLANATION -> UserPreferences.getInstance().getLong("sp.study.play.time ${meta.audioPlaySessionMeta.id}1", 0)
                    Type.CHAPTER_PLAY_LISTENING -> UserPreferences.getInstance().getLong("sp.study.play.time ${meta.audioPlaySessionMeta.id}", 0)
                    else -> 0L
                }
            }
            else -> 0L
        }
    }


    /**
     * The key uses enum ordinals, so reordering Module or Type constants changes the keys, and
     * positions saved earlier stop matching. For example, ordinals 2 and 0 with src a.mp3 give
     * sp.play.record:2:0:a.mp3.
     */
    private fun playRecordKey(meta: MusicMeta): String {
        return meta.audioPlaySessionMeta.sessionType.run {
            "sp.play.record:${module.ordinal}:${type.ordinal}:${meta.src}"
        }
    }

    private fun playRecordKeyMusic2(meta: com.liulishuo.center.music2.model.MusicMeta): String {
        return meta.sessionMeta.sessionType.run {
            "sp.play.record:${module.ordinal}:${type.ordinal}:${meta.src}"
        }
    }

    /**
     * This is the playRecordKey string plus an End suffix, so the finished time and the play time
     * are stored under separate keys.
     */
    private fun playRecordEndKey(meta: MusicMeta): String {
        return meta.audioPlaySessionMeta.sessionType.run {
            "sp.play.record:${module.ordinal}:${type.ordinal}:${meta.src}:End"
        }
    }

    fun savePlayTime(musicMeta: MusicMeta, progress: Long) {
        UserPreferences.getInstance().putLong(playRecordKey(musicMeta), progress)
    }

    fun savePlayTime(musicMeta: com.liulishuo.center.music2.model.MusicMeta, progress: Long) {
        UserPreferences.getInstance().putLong(playRecordKeyMusic2(musicMeta), progress)
    }

    fun saveFinishedTime(musicMeta: MusicMeta, progress: Long) {
        UserPreferences.getInstance().putLong(playRecordEndKey(musicMeta), progress)
    }

    fun getFinishedTime(musicMeta: MusicMeta): Long? {
        val key = playRecordEndKey(musicMeta)
        val value = UserPreferences.getInstance().getLong(key, 0)
        return if (value == 0L) {
            null
        } else {
            value
        }
    }


    fun getPlayTime(musicMeta: MusicMeta): Long? {
        val key = playRecordKey(musicMeta)
        val value = UserPreferences.getInstance().getLong(key, 0)
        return if (value == 0L) {
            val legacy = legacyPlayTime(musicMeta)
            if (legacy == 0L) return null
            else {
                // The resolved legacy value is written under the new key, so later calls read it
                // directly. If the result is 0, the legacy lookup runs again on the next call.
                resolveProgress(musicMeta.duration, legacy).also {
                    UserPreferences.getInstance().putLong(key, it)
                }
            }
        } else {
            resolveProgress(musicMeta.duration, value)
        }
    }

    fun getPlayTimeMusic2(musicMeta: com.liulishuo.center.music2.model.MusicMeta): Long? {
        val key = playRecordKeyMusic2(musicMeta)
        val value = UserPreferences.getInstance().getLong(key, 0)
        return if (value == 0L) {
            null
        } else {
            // No duration is passed, so a stored value is returned as it is and never reset to 0.
            // This path also has no legacy fallback.
            resolveProgress(null, value)
        }
    }

    private fun resolveProgress(duration: Float?, progress: Long): Long {
        if (duration != null) {
            // Duration is multiplied by 1000 before the comparison. For example, a duration of
            // 90.5 gives 90500, so a progress of 90500 or more returns 0, while 60000 returns
            // 60000.
            if ((duration * 1000).toLong() <= progress) {
                return 0
            }
        }
        return progress
    }
}
