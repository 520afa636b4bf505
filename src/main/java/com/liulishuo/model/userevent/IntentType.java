/*
 * Intent kinds whose Gson code, getValue() and ordinal coincide; for example FOCUS is "1", value 1
 * and ordinal 1.
 */
package com.liulishuo.model.userevent;

import com.google.gson.annotations.SerializedName;

public enum IntentType {
    @SerializedName(value = "0")
    UNKNOWN(0),
    @SerializedName(value = "1")
    FOCUS(1),
    @SerializedName(value = "2")
    IGNORE(2);

    private final int value;

    IntentType(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
