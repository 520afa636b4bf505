/*
 * WordHeader entry with a required name and an optional meaning and mastery level.
 */
package com.liulishuo.vira.mine.wordheader

import com.liulishuo.vira.mine.model.MasteryLevelModel

data class StudiedWordEntity(
        val wordName: String,
        val wordMeaning: String?,
        val type: MasteryLevelModel?) : WordHeader
