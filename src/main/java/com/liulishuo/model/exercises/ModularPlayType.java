/*
 * Modular playback kinds, which Gson reads and writes as "play_word" and "play_sentence".
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 模块化练习播放类型
 */
@Metadata
public enum ModularPlayType {

    @SerializedName("play_word")
    PLAY_WORD,

    @SerializedName("play_sentence")
    PLAY_SENTENCE
}
