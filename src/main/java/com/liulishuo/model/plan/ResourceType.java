/*
 * Resource kinds whose Gson code, ordinal and getValue() all agree; for example JOURNAL is "1",
 * ordinal 1 and value 1.
 */
package com.liulishuo.model.plan;

import com.google.gson.annotations.SerializedName;

public enum ResourceType {
    @SerializedName(value = "0")
    UNKNOWN(0),
    @SerializedName(value = "1")
    JOURNAL(1),
    @SerializedName(value = "2")
    BOOK(2);

    private final int value;

    ResourceType(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
