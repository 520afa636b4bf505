/*
 * Test groups, each with an integer value; through the SerializedName annotations Gson reads the
 * strings "0" to "4" as UNKNOWN through V4.
 */
package com.liulishuo.center.abtest.model;

import com.google.gson.annotations.SerializedName;

public enum ABGroup {

    /**
     * This constant has no serialized name, so Gson matches it only by its constant name. Its
     * value is -1.
     */
    ERROR(-1),

    // 对应 unknown
    @SerializedName("0")
    UNKNOWN(0),

    // 对应 origin
    @SerializedName("1")
    ORIGIN(1),

    // 对应 v2
    @SerializedName("2")
    V2(2),

    // 对应 v3
    @SerializedName("3")
    V3(3),

    // 对应 v4
    @SerializedName("4")
    V4(4);

    private final int value;

    ABGroup(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
