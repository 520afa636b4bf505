/*
 * Playback speed choices: Gson names equal the constant names, and each constant carries its
 * multiplier as a float. For example, X1_25 returns 1.25f from getSpeed.
 */
package com.liulishuo.vira.web.model;

import com.google.gson.annotations.SerializedName;

public enum PlaybackRateMultiple {
    @SerializedName("X0_8")
    X0_8(0.8f),
    @SerializedName("X1_0")
    X1_0(1.0f),
    @SerializedName("X1_25")
    X1_25(1.25f),
    @SerializedName("X1_5")
    X1_5(1.5f),
    @SerializedName("X2_0")
    X2_0(2.0f),
    @SerializedName("X2_5")
    X2_5(2.5f);

    private final float speed;

    PlaybackRateMultiple(float speed) {
        this.speed = speed;
    }

    public final float getSpeed() {
        return this.speed;
    }
}
