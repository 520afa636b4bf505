/*
 * Play kinds coded "0" to "3"; each getValue() equals both its Gson code and its ordinal, so
 * ACQUIRED is "2", 2 and 2.
 */
package com.liulishuo.model.userevent;

import com.google.gson.annotations.SerializedName;

public enum PlayType {
    @SerializedName(value = "0")
    UNKNOWN(0),
    @SerializedName(value = "1")
    UNACQUIRED(1),
    @SerializedName(value = "2")
    ACQUIRED(2),
    @SerializedName(value = "3")
    FULL_ACQUIRED(3);

    private final int value;

    PlayType(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
