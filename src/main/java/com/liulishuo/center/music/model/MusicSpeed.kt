/*
 * Playback speed choices, each holding its rate multiplier. The Gson names are the same as the
 * constant names.
 */
package com.liulishuo.center.music.model

import com.google.gson.annotations.SerializedName

enum class MusicSpeed(val multiplier: Float) {
    @SerializedName("X0_8")
    X0_8(0.8f),
    @SerializedName("X1_0")
    X1_0(1f),
    @SerializedName("X1_25")
    X1_25(1.25f),
    @SerializedName("X1_5")
    X1_5(1.5f),
    @SerializedName("X2_0")
    X2_0(2f),
    @SerializedName("X2_5")
    X2_5(2.5f);

    companion object {
        /**
         * Needs an exact float match: 1.25f gives X1_25, while 1.3f or a null input gives null.
         */
        fun fromMultiplier(multiplier: Float?): MusicSpeed? {
            multiplier ?: return null
            return values().find { it.multiplier == multiplier }
        }
    }
}
