/*
 * Wraps one ReadingAudioShareModel under a single field named data, nothing else.
 */
package com.liulishuo.vira.study.model

data class AudioShareRequestModel(
    val data: ReadingAudioShareModel
)
