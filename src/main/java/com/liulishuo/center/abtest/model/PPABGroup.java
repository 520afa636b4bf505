/*
 * Lists the A/B test groups; Gson maps each lowercase JSON name to a constant carrying an integer
 * code, with ERROR as -1.
 */
package com.liulishuo.center.abtest.model;

import com.google.gson.annotations.SerializedName;

public enum PPABGroup {
    @SerializedName("error")
    ERROR(-1),
    @SerializedName("origin")
    ORIGIN(1),
    @SerializedName("v2")
    V2(2),
    @SerializedName("v3")
    V3(3),
    @SerializedName("v4")
    V4(4),
    @SerializedName("v5")
    V5(5);

    private final int value;

    PPABGroup(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
